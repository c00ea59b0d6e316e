/*
 * Lists stored payment orders and lets the user re-check an order to unlock it. onCreate restores
 * a HistoryPayOrder. initView then shows the empty tip when needed and fills the adapter from that
 * store. bindModel routes ActivityHistoryVModel's progress, error and auth-check events to dialogs
 * and list refreshes. A row's update action runs checkAndApplyOrder, an Rx chain that first checks
 * the order and then applies it through DeviceAuthManager, posting progress and error text to the
 * model at each stage. On success the order is saved as paid and authorized, and the list is
 * redrawn.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleTipUnCancelDialog;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;
import com.quavetia.app.transfer.enums.ClientPayState;
import com.quavetia.app.transfer.page.auth.HistoryPayOrder;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.transfer.utils.PayOrderUtil;
import com.quavetia.app.wykc.R;

public class OrderHistoryActivity extends AppCompatActivity {
    @BindView
    public RecyclerView vHistoryList;
    @BindView
    public TextView vEmptyTip;

    public SimpleAdapter<OrderPayInfo> payInfoAdapter;

    public ActivityHistoryVModel historyVModel;
    public HistoryPayOrder historyPayOrder;
    public DeviceAuthManager deviceAuthManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        // restore runs before initView, which reads isEmpty and all from this store.
        this.historyPayOrder = new HistoryPayOrder();
        historyPayOrder.restore();
        this.deviceAuthManager = DeviceAuthManager.get(this);
        this.historyVModel = new ViewModelProvider(
                this,
                new ModelFactoryProtect()
        ).get(ActivityHistoryVModel.class);

        initView();
        bindModel();
    }

    public final void initView() {
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(1);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The empty tip is shown only when no orders were restored at creation.
        if (historyPayOrder.isEmpty()) {
            vEmptyTip.setVisibility(View.VISIBLE);
        }

        // Each row's update callback passes that row's order to checkAndApplyOrder.
        payInfoAdapter = new SimpleAdapter<>(new OrderPayInfoHolder.Factory() {
            @Override
            public void onUpdateOrderState(OrderPayInfo info) {
                checkAndApplyOrder(info);
            }
        });

        vHistoryList.setLayoutManager(new LinearLayoutManager(this));
        vHistoryList.setAdapter(payInfoAdapter);
        payInfoAdapter.setData(historyPayOrder.all());
    }

    public final void bindModel() {
        // A null progress text closes the tip dialog; any other text shows the dialog or updates
        // its text.
        historyVModel.observeProgressTip(this, s -> {
            if (s == null) {
                dismissTip();
            } else {
                showTip(s);
            }
        });
        historyVModel.observeErrorTip(this, s -> {
            // Null error text is ignored. Each non-null text opens a new error dialog.
            if (s != null) {
                ErrorMessageDialog.create(s, -1).show(getSupportFragmentManager(), "error");
            }
        });
        // A successful order ends with triggerAuthCheck, which lands here and redraws every row
        // with its new state.
        historyVModel.observeAuthCheckTrigger(this, o -> unlockStateUpdate());
    }

    public final void unlockStateUpdate() {
        // The redraw is posted to the UI thread, whatever thread the trigger arrives on.
        runOnUiThread(() -> payInfoAdapter.notifyDataSetChanged());
    }

    public final void checkAndApplyOrder(OrderPayInfo info) {
        // Subscribing posts the first progress text. If the completion check fails, an error tip
        // is posted, progress is hidden, and applyOrder never runs. If the check passes,
        // applyOrder is subscribed with its own progress text and posts its own error text if it
        // fails.
        PayOrderUtil.checkIfOrderComplete(info)
                .doOnSubscribe(disposable ->
                        historyVModel.triggerProgressTip("正在查询解锁信息\n请稍等")
                )
                .doOnError(e -> {
                    historyVModel.triggerErrorTip("订单未完成\n请检查支付或联系客服");
                    historyVModel.triggerProgressTip(null);
                })
                .flatMap((unused -> PayOrderUtil.applyOrder(info, deviceAuthManager)
                        .doOnSubscribe(disposable ->
                                historyVModel.triggerProgressTip("正在获取解锁信息\n请稍等")
                        )
                        .doOnError(e -> {
                            historyVModel.triggerErrorTip("获取解锁信息失败\n请重试");
                            historyVModel.triggerProgressTip(null);
                        })
                ))
                .subscribe(aBoolean -> {
                    Logger.d("OrderHistoryActivity", "check order success.");
                    info.setPayState(ClientPayState.payed);
                    info.setAuthorized(true);
                    historyPayOrder.saveOrder(info);
                    historyVModel.triggerProgressTip(null);
                    historyVModel.triggerAuthCheck();
                }, e -> {
                    e.printStackTrace();
                    Logger.d("OrderHistoryActivity", "check order fail.");
                });
    }

    public final void dismissTip() {
        // Finds the progress dialog that showTip opened, through the shared tag "tip". If no such
        // dialog exists, nothing is dismissed.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tip");
        if (fragment instanceof SimpleTipUnCancelDialog) {
            ((SimpleTipUnCancelDialog) fragment).dismiss();
        }
    }

    /**
     * An existing dialog only gets its text swapped, so moving from the check stage to the apply
     * stage updates one dialog rather than opening a second.
     */
    public final void showTip(String tip) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tip");
        if (fragment instanceof SimpleTipUnCancelDialog) {
            ((SimpleTipUnCancelDialog) fragment).setTip(tip);
        } else {
            SimpleTipUnCancelDialog.create(tip, -1).show(getSupportFragmentManager(), "tip");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
