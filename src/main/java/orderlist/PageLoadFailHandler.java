/*
 * An RxJava error consumer for one page request. It marks the load as failed, clears the view
 * model's stored subscription, and logs the page number with the error message. It leaves
 * viewModel.page unchanged. LiveData.setValue means it must run on the main thread.
 */
package orderlist;

import paging.PageLoadState;

import io.reactivex.functions.Consumer;

public final class PageLoadFailHandler implements Consumer {
    public final OrderListViewModel viewModel;
    public final int page;

    public PageLoadFailHandler(OrderListViewModel viewModel, int page) {
        this.viewModel = viewModel;
        this.page = page;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        OrderListViewModel viewModel = this.viewModel;
        viewModel.loadState.setValue(PageLoadState.loadFail);
        viewModel.disposable = null;
        // A null throwable is logged with an empty message instead of throwing.
        viewModel.logger.b("load page[%d] fail by %s", new Object[]{page, (throwable != null ? throwable.getMessage() : "")});
    }
}
