/*
 * Pays one order and confirms it: onCreate reads the order JSON and pay type from the arguments,
 * and onViewCreated binds the pay and check layouts to payState and calls startPay on first
 * creation. startPay sends the order to Alipay through CallbackDispatcher or to WeChat through a
 * registered PayRequest, and both paths resolve to a boolean on the main thread. updatePayState
 * turns true into checkPayState, which asks the backend for the order and moves payState to
 * checking, and false back to waitingPay. Every subscription goes into one CompositeDisposable
 * that onDestroy clears.
 */
package com.quavetia.app.transfer.page.uc.vip;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.callbacks.UiCallback;
import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import app.transfer.net.CallbackDispatcher;
import app.transfer.net.LanCallback;
import app.vip.ui.VipActionConsumer;
import app.vip.ui.VipErrorConsumer;
import app.vip.ui.VipStateConsumer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import login.flow.MultiTaskHandler;
import pay.PayType;
import repo.VipRepository;
import wxapi.PayRequest;
import wxapi.WxApiManager;
import wxsdk.WxApiProvider;

/**
 * Pays a created order with the chosen pay app, then asks the backend whether the order is paid.
 * Only the backend's answer marks it paid; the pay app's own answer only starts that check. The
 * app creates this class (app.vip.ui.VipPurchaseObserver), so it is the deepest of the page's names.
 */
public class PayingFragment extends VipPanelFragment {
    /**
     * Holds the pay result and order check subscriptions; dispose in onDestroy ends both.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public PayingViewModel viewModel;
    public BuyResponse payData;
    public PayType payType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so it survives recreation; the PayViewModel subclass is stored
        // through its PayingViewModel type.
        viewModel = new ViewModelProvider(this).get(PayViewModel.class);
        Bundle args = requireArguments();
        payData = new Gson().fromJson(args.getString("payData"), BuyResponse.class);
        // The argument must name a PayType constant exactly; valueOf throws on an unknown name and
        // on null.
        payType = PayType.valueOf(args.getString("payType"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View payLayout = view.findViewById(R.id.pay_layout);
        View checkLayout = view.findViewById(R.id.check_layout);
        // Using the view's lifecycle drops this observer when the view is destroyed, so a
        // recreated view does not get two.
        viewModel.payState.observe(getViewLifecycleOwner(), new MultiTaskHandler(this, payLayout, checkLayout));
        view.findViewById(R.id.pay_again_btn).setOnClickListener(new ActionClickListener(this, 21));
        view.findViewById(R.id.pay_cancel_btn).setOnClickListener(new ClickDispatcher(this, 23));
        // On recreation the ViewModel keeps payState, so the payment is not sent a second time.
        if (savedInstanceState == null) {
            startPay();
        }
    }

    /** Hands the order to the pay app; its answer comes to updatePayState. */
    @Override
    public void startPay() {
        // Reset at every attempt, including retries from the pay-again button, so a finished or
        // failed check does not linger.
        viewModel.payState.setValue(PayingViewModel.PayState.waitingPay);
        Single<Boolean> payResult;
        // Only alipay takes this branch; any other PayType goes to WeChat.
        if (PayType.alipay.equals(payType)) {
            payResult = Single.create(new CallbackDispatcher(0, requireActivity(), payData))
                    .subscribeOn(Schedulers.io());
        } else {
            WxApiManager wx = WxApiProvider.get();
            PayRequest request = new PayRequest(payData.getPrepayId());
            // Stored under the prepay id before sendReq, and payResult then waits on that
            // request's subscription.
            wx.pendingPayments.put(payData.getPrepayId(), request);
            PayReq req = new PayReq();
            req.appId = payData.getAppId();
            req.partnerId = payData.getPartnerId();
            req.prepayId = payData.getPrepayId();
            req.packageValue = payData.getPackageValue();
            req.nonceStr = payData.getNonceStr();
            req.timeStamp = payData.getTimeStamp();
            req.sign = payData.getSign();
            // sendReq's boolean result is only logged; payResult still waits on the request's
            // subscription.
            logger.log("wx pay request : " + wx.api.sendReq(req));
            payResult = request.subscription;
        }
        // Both branches come back on the main thread before the consumers touch payState or the
        // views.
        disposables.add(payResult.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VipActionConsumer(this, 0), new VipErrorConsumer(this, 1)));
    }

    /** The pay app's answer: a payment reported done is checked with the backend. */
    public void updatePayState(boolean hasPayed) {
        // Example: true leads to checking; false goes back to waitingPay so the pay-again button
        // can retry.
        if (hasPayed) {
            checkPayState();
        } else {
            viewModel.payState.setValue(PayingViewModel.PayState.waitingPay);
        }
    }

    /** Asks the backend whether the order is paid. */
    public void checkPayState() {
        // Set before the request so the check layout shows while the backend is asked.
        viewModel.payState.setValue(PayingViewModel.PayState.checking);
        disposables.add(VipRepository.Holder.INSTANCE.api.checkOrder(payData.getOrderId())
                .map(new LanCallback(15))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new VipStateConsumer(viewModel, 0))
                .doOnSuccess(new VipStateConsumer(viewModel, 1))
                .doOnError(new UiCallback(viewModel, 5))
                .subscribe(new VipActionConsumer(this, 1), new VipErrorConsumer(this, 1)));
    }

    @Override
    public void close() {
        // Close can run after the fragment is removed; commitAllowingStateLoss still removes it
        // after the host saved its state, instead of throwing.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing here stops late answers from the pay app or backend from reaching a destroyed
        // fragment.
        disposables.dispose();
        super.onDestroy();
    }
}
