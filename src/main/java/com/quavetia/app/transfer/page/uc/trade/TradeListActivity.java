package com.quavetia.app.transfer.page.uc.trade;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.Trade;

import app.callbacks.DispatchCallback;
import app.trade.list.OnTradeClickListener;
import app.trade.list.OrderListAdapter;
import app.transfer.net.TransCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import orderlist.OrderListViewModel;
import orderlist.PageLoadFailHandler;
import orderlist.PageLoadSuccessHandler;
import paging.PageLoadState;
import repo.VipRepository;

/**
 * The order history, loaded page by page from the backend as the list reaches its end.
 */
public class TradeListActivity extends AppCompatActivity {
    public OrderListViewModel viewModel;
    public OrderListAdapter adapter;
    public RecyclerView listView;
    public Binding binding;

    /** The views of activity_trade_list. */
    public static final class Binding {
        public final View tradeList;
        public final View emptyView;
        /** The page's RelativeLayout root, which error snackbars (UiCallback 2) attach to. */
        public final View rootView;

        Binding(View tradeList, View emptyView) {
            this.tradeList = tradeList;
            this.emptyView = emptyView;
            this.rootView = (View) tradeList.getParent();
        }
    }

    /** The list's link back to this page: row taps and the footer's page loads. */
    public static class OrderCallback implements OnTradeClickListener {
        public final TradeListActivity outer;

        public OrderCallback(TradeListActivity outer) {
            this.outer = outer;
        }

        /** A tapped order's id is copied, to be quoted to customer service. */
        @Override
        public void onTradeClick(Trade trade) {
            ClipboardManager clipboard = (ClipboardManager) outer.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("orderId", trade.getOrderId()));
            Toast.makeText(outer, "订单号已复制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);
        listView = findViewById(R.id.trade_list);
        AppCompatTextView emptyView = findViewById(R.id.empty_view);
        binding = new Binding(listView, emptyView);
        viewModel = new ViewModelProvider(this).get(OrderListViewModel.class);
        adapter = new OrderListAdapter(new OrderCallback(this));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        final DispatchCallback listUpdater = new DispatchCallback(this, 1);
        viewModel.trades.observe(this, listUpdater);
        viewModel.loadState.observe(this, new Observer<PageLoadState>() {
            @Override
            public void onChanged(PageLoadState state) {
                listUpdater.onChanged(viewModel.trades.getValue());
            }
        });
        if (viewModel.page == 0) {
            reload(this);
        }
    }

    /** Loads the page after the last one loaded; used for the first page and to retry. */
    public static void reload(TradeListActivity activity) {
        activity.loadPage(activity.viewModel.page + 1);
    }

    /** The footer came into view: the next page loads unless a load runs or all are loaded. */
    public void loadNextPage() {
        if (viewModel.disposable == null && PageLoadState.loadSuccess.equals(viewModel.loadState.getValue())) {
            loadPage(viewModel.page + 1);
        }
    }

    public void loadPage(int page) {
        viewModel.loadState.setValue(PageLoadState.loading);
        viewModel.disposable = VipRepository.Holder.INSTANCE.api.fetchTrades(page)
                .map(new TransCallback(9))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageLoadSuccessHandler(viewModel, page), new PageLoadFailHandler(viewModel, page));
    }
}
