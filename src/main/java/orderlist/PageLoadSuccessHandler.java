/*
 * An RxJava success consumer for one page request. It appends the page's trades to the view
 * model's list and records the page as the last one loaded. It sets loadSuccess while more pages
 * remain and loadComplete otherwise, then clears the stored subscription. It uses
 * LiveData.setValue, so it must run on the main thread.
 */
package orderlist;

import androidx.lifecycle.MutableLiveData;

import paging.PageLoadState;

import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.payment.Trade;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Objects;

public final class PageLoadSuccessHandler implements Consumer {
    public final OrderListViewModel viewModel;
    public final int page;

    public PageLoadSuccessHandler(OrderListViewModel viewModel, int page) {
        this.viewModel = viewModel;
        this.page = page;
    }

    @Override
    public final void accept(Object o) {
        PageData data = (PageData) o;
        List<Trade> newItems = data.a();
        int totalPages = data.b();
        MutableLiveData<List<Trade>> tradesData = viewModel.trades;
        List<Trade> trades = tradesData.getValue();
        // New items are appended to the existing list in place. That list starts empty in the view
        // model and is never null.
        Objects.requireNonNull(trades).addAll(newItems);
        viewModel.page = page;
        // For example, page 2 of 5 gives loadSuccess, while page 5 of 5, or a page beyond the
        // total, gives loadComplete.
        viewModel.loadState.setValue(page < totalPages ? PageLoadState.loadSuccess : PageLoadState.loadComplete);
        // The list was changed in place, so setting the same instance again is what notifies
        // observers of the new items.
        tradesData.setValue(trades);
        // Clearing the field shows no request is in flight, so onCleared has nothing left to
        // dispose.
        viewModel.disposable = null;
    }
}
