/*
 * Runs the VIP purchase page: onCreate binds the views, gets VipViewModel and observes its SKU
 * list and pay method, wires the pay rows, agreement links and buy button, then calls loadSkus.
 * loadSkus fetches the SKUs on the io thread, shows a progress bar until the chain ends, and hands
 * the result to the selection observer on the main thread. As the PayCallback, onPayComplete
 * refetches the user so the new VIP state shows. Every subscription sits in one
 * CompositeDisposable cleared in onDestroy.
 */
package com.quavetia.app.transfer.page.uc.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.wykc.R;

import account.AccountRepository;
import app.callbacks.UiCallback;
import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import app.transfer.net.LanCallback;
import app.transfer.net.TransCallback;
import app.vip.ui.VipPurchaseObserver;
import app.vip.ui.VipResultConsumer;
import app.vip.ui.VipSelectionObserver;
import app.vip.ui.VipSkuHolderFactory;
import app.vip.ui.VipViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import log.Logger;
import pay.PayType;
import recycler.CallLogAdapter;
import repo.VipRepository;

/**
 * The VIP purchase page: the SKUs, the pay method, the purchase agreement and the buy button. A
 * paid order reloads the user, whose VIP state the backend then reports.
 */
public class VipPurchaseActivity extends AppCompatActivity implements PayingFragment.PayCallback {
    public final Logger logger = new Logger(VipPurchaseActivity.class.getSimpleName());
    /**
     * Holds the SKU load and the user refetch so onDestroy can end both.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public VipViewModel viewModel;
    public Binding binding;
    public CallLogAdapter<VipSku> skuAdapter;

    /** One pay method row. */
    public static final class PayMethodBinding {
        public final View root;
        public final View checkBox;

        PayMethodBinding(View root) {
            this.root = root;
            checkBox = root.findViewById(R.id.pay_check);
        }
    }

    /** The views of activity_vip_purchase. */
    public static final class Binding {
        public final View root;
        public final RecyclerView skuList;
        public final PayMethodBinding payWechat;
        public final PayMethodBinding payAlipay;
        public final CheckBox agreeCheck;
        public final ProgressBar progressBar;

        Binding(View root) {
            this.root = root;
            skuList = root.findViewById(R.id.vip_sku_list);
            payWechat = new PayMethodBinding(root.findViewById(R.id.pay_wechat));
            payAlipay = new PayMethodBinding(root.findViewById(R.id.pay_alipay));
            agreeCheck = root.findViewById(R.id.pay_agree_check);
            progressBar = root.findViewById(R.id.pay_progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_purchase);
        binding = new Binding(findViewById(R.id.frame_root));
        viewModel = new ViewModelProvider(this).get(VipViewModel.class);
        skuAdapter = new CallLogAdapter<>(new VipSkuHolderFactory(this));
        // SKUs scroll sideways in a single row.
        binding.skuList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.skuList.setAdapter(skuAdapter);
        // Both observers have this activity as owner and stop at destroy.
        viewModel.skuList.observe(this, new VipPurchaseObserver(this, 0));
        viewModel.payMethod.observe(this, new VipSelectionObserver(this, 0));
        binding.payWechat.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pay-row tap only updates payMethod; the payMethod observer repaints the rows.
                viewModel.payMethod.setValue(PayType.wechatApp);
            }
        });
        binding.payAlipay.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.payMethod.setValue(PayType.alipay);
            }
        });
        findViewById(R.id.pay_user_agreement).setOnClickListener(new ActionClickListener(this, 22));
        findViewById(R.id.pay_privacy).setOnClickListener(new app.click2.ClickDispatcher(this, 20));
        findViewById(R.id.pay_buy_btn).setOnClickListener(new ClickDispatcher(this, 24));
        // Runs on every onCreate, so a recreated page fetches the SKUs again.
        loadSkus();
    }

    public void loadSkus() {
        // Shown before the request; doFinally hides it after success, failure or disposal.
        binding.progressBar.setVisibility(View.VISIBLE);
        // Order matters: the first map and the request run on the io thread, while UiCallback 6
        // and the second map run on the main thread after observeOn.
        disposables.add(VipRepository.Holder.INSTANCE.api.fetchVipSkus()
                .map(new LanCallback(16))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new UiCallback(viewModel, 6))
                .map(new TransCallback(7))
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        binding.progressBar.setVisibility(View.GONE);
                    }
                })
                .subscribe(new VipSelectionObserver(this, 1), new VipResultConsumer(this, 0)));
    }

    /** The order is paid: the user is reloaded to show the new VIP state. */
    @Override
    public void onPayComplete() {
        // Results are observed on the main thread before the consumers update the page, and the
        // subscription is disposed with the page.
        disposables.add(AccountRepository.Holder.INSTANCE.fetchUserData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipResultConsumer(this, 1), new VipPurchaseObserver(this, 2)));
    }

    @Override
    protected void onDestroy() {
        // Disposing also runs loadSkus' doFinally if the load is still running, which hides the
        // progress bar.
        disposables.dispose();
        super.onDestroy();
    }
}
