/*
 * Holds paging state for an order list: the last loaded page, a LiveData load state, the growing
 * Trade list, and the subscription of the request in flight. The page handlers update these
 * fields. onCleared disposes an unfinished request when the ViewModel is discarded.
 */
package orderlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import paging.PageLoadState;

import com.quavetia.lib.app.bo.payment.Trade;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public final class OrderListViewModel extends ViewModel {
    public final Logger logger = new Logger("OrderListActivityModel");
    /**
     * Zero means no page has loaded yet. PageLoadSuccessHandler sets this to the page it loaded.
     */
    public int page = 0;
    public final MutableLiveData<PageLoadState> loadState = new MutableLiveData<>(PageLoadState.loadSuccess);
    /**
     * The list starts empty rather than null, because PageLoadSuccessHandler appends to it in
     * place.
     */
    public final MutableLiveData<List<Trade>> trades = new MutableLiveData<>(new ArrayList<Trade>());
    public Disposable disposable;

    @Override
    public final void onCleared() {
        Disposable br = this.disposable;
        if(br != null && !br.isDisposed()) {
            br.dispose();
        }
    }

}
