/*
 * Logs listing counts as an Rx consumer and, as an observer of the history size, redraws the path
 * bar.
 */
package app.lan.pcbrowser;

import androidx.lifecycle.Observer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public final class OpenResultConsumer implements Consumer, Observer {
    public final int mode;

    public final LanPcBrowserFragment fragment;

    public OpenResultConsumer(LanPcBrowserFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0:
                Integer count = (Integer) o;
                fragment.logger.info("open device success, show count: " + count);
                break;
            default:
                Integer count1 = (Integer) o;
                fragment.logger.info("open dir result count: " + count1);
                break;
        }
    }

    @Override
    public void onChanged(Object o) {
        Integer count = (Integer) o;
        // The history is copied into a new list, so the adapter's data does not change when the
        // deque is pushed or popped later.
        fragment.pathAdapter.setData(new ArrayList<>(fragment.viewModel.history));
        // Scrolls to the last entry: a count of 3 scrolls to position 2.
        fragment.layoutManager.scrollToPosition(count - 1);
    }
}
