package orderlist;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import paging.PageLoadState;

import com.quavetia.lib.app.bo.payment.Trade;

import ea.b_2;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public final class OrderListViewModel extends y {
    public final Logger logger = new Logger("OrderListActivityModel");
    /**
     * Last page loaded; stays 0 until the first success, and only the success handler sets it.
     */
    public int page = 0;
    public final q_2<PageLoadState> loadState = new q_2<>(PageLoadState.loadSuccess);
    public final q_2<List<Trade>> trades = new q_2<>(new ArrayList<Trade>());
    public b_2 disposable;

    @Override
    public final void a() {
        // Disposes a load still pending; both handlers clear disposable once a load ends.
        b_2 br = this.disposable;
        if(br != null && !br.isDisposed()) {
            br.dispose();
        }
    }

}
