/*
 * Hosts the unlock screen, which offers two unlock options (per-user VIP and per-device) and runs
 * the purchase flow for them. The activity and OrderDialog share one activity-scoped
 * ActivityAuthorizeVModel. The activity observes its products, selected auth type, progress and
 * error tips, auth-check trigger and pay trigger, and turns each emission into UI changes.
 * Choosing an option sets the auth type, which opens OrderDialog. A pay trigger submits the order
 * through PayOrderUtil, saves it in HistoryPayOrder and shows PayingFragment. onPaySuccess then
 * applies the order, marks it paid and authorized, re-saves it and asks the model to recheck the
 * unlock state.
 */
package com.quavetia.app.transfer.page.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.page.fullscreen.BaseActivity;
import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleTipUnCancelDialog;
import com.quavetia.app.base.ui.UiDesigner;
import com.quavetia.app.base.user.service.UserServer;
import com.quavetia.app.base.user.view.LoginActivity;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.bo.OrderStartInfo;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;
import com.quavetia.app.transfer.enums.AuthType;
import com.quavetia.app.transfer.enums.ClientPayState;
import com.quavetia.app.transfer.page.auth.paying.PayingFragment;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.transfer.utils.PayOrderUtil;
import com.quavetia.app.wykc.R;

import java.util.Locale;

public class ActivityAuthorizeGuide extends BaseActivity implements PayingFragment.PayCallback {
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityAuthorizeGuide.class);
        context.startActivity(intent);
    }

    public View vAuthLayoutUser;
    public View vAuthLayoutDevice;

    /**
     * Local record of placed orders, restored in onCreate, written when payment starts and written
     * again after the order is applied successfully.
     */
    public HistoryPayOrder historyPayOrder;
    public ActivityAuthorizeVModel activityAuthorizeVModel;
    public SimpleTipUnCancelDialog simpleTipDialog;

    public DeviceAuthManager deviceAuthManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_guide);

        {  // init data
            // Data is set up before initView because initView calls unlockStateUpdate, which
            // already reads deviceAuthManager; restore loads the saved orders before any new one
            // is saved.
            historyPayOrder = new HistoryPayOrder();
            historyPayOrder.restore();
            deviceAuthManager = DeviceAuthManager.get(this);
            // OrderDialog asks for the same class with this activity as owner, so both share one
            // model instance and see each other's updates.
            activityAuthorizeVModel = new ViewModelProvider(this, new ModelFactoryProtect()).get(ActivityAuthorizeVModel.class);
        }

        // initView must run before bindModel, because the product observers write into
        // vAuthLayoutDevice and vAuthLayoutUser, which initView looks up.
        initView();
        bindModel();
    }

    @OnClick
    public void onViewClicked(View view) {
        // The user option requires a logged-in account first. An existing VIP or an already
        // authorized device only gets a dialog. Otherwise the chosen type goes to the model, whose
        // auth-type observer opens OrderDialog.
        switch (view.getId()) {
            case R.id.auth_type_user_layout:
                if (UserServer.get().getAccount() == null) {
                    startLogin();
                } else if (UserServer.get().isVip()) {
                    ErrorMessageDialog.create("您已解锁", -1L)
                            .show(getSupportFragmentManager(), "error");
                } else {
                    activityAuthorizeVModel.setAuthType(AuthType.user);
                }
                break;
            case R.id.auth_type_device_layout:
                if (deviceAuthManager.isDeviceAuthorized()) {
                    ErrorMessageDialog.create("您已解锁", -1L)
                            .show(getSupportFragmentManager(), "error");
                } else {
                    activityAuthorizeVModel.setAuthType(AuthType.device);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every item is reported as handled, including items other than home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    public final void initView() {
        // Attaches onViewClicked to both option layouts through
        // ActivityAuthorizeGuide_ViewBinding.
        ButterKnife.bind(this);
        vAuthLayoutDevice = findViewById(R.id.auth_type_device_layout);
        vAuthLayoutUser = findViewById(R.id.auth_type_user_layout);
        View vPadding = findViewById(R.id.system_bar_padding);
        ImageView image = findViewById(R.id.unlock_image);
        int size = getResources().getDimensionPixelSize(R.dimen.dp1);
        {  // update
            // The padding view is sized to the system bar height so the toolbar starts below it.
            vPadding.getLayoutParams().height = UiDesigner.getSystemBarHeight();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setElevation(0);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24_blue);
            }
        }

        // Shows each option's locked or unlocked state before any product has arrived from the
        // model.
        unlockStateUpdate();
        simpleTipDialog = SimpleTipUnCancelDialog.create("", -1);
        final int desHeight = UiDesigner.getSnHeight();
        final int desWidth = UiDesigner.getSnWidth();
        // Tall screens align the image to the end. For example, 2340x1080 (ratio 2.17) uses
        // FIT_END, while 1920x1080 (ratio 1.78) uses FIT_CENTER.
        boolean adjustWidth = (float) desHeight / desWidth > 2;

        image.setScaleType(adjustWidth ?
                ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER);
    }

    public final void bindModel() {
        // A null product hides its option entirely. A non-null product fills in the description,
        // price and unlocked text before the option is made visible.
        activityAuthorizeVModel.observeProductDevice(this, appProduct -> {
                    if (appProduct != null) {
                        setAuthProduct(vAuthLayoutDevice, appProduct);
                    }
                    vAuthLayoutDevice.setVisibility(appProduct != null ? View.VISIBLE : View.GONE);
                }
        );
        activityAuthorizeVModel.observeProductVip(this, appProduct -> {
            if (appProduct != null) {
                setAuthProduct(vAuthLayoutUser, appProduct);
            }
            vAuthLayoutUser.setVisibility(appProduct != null ? View.VISIBLE : View.GONE);
        });

        activityAuthorizeVModel.observeAuthType(this, type -> {
            if (type != null) {
                FragmentManager fm = getSupportFragmentManager();
                // Checking the tag keeps a repeated or redelivered auth type from stacking a
                // second order dialog on the first.
                if (fm.findFragmentByTag("order-dialog") == null) {
                    fm.beginTransaction()
                            .add(R.id.root_frame, OrderDialog.newInstance(), "order-dialog")
                            .commit();
                }
            }
        });

        activityAuthorizeVModel.observeProgressTip(this, s -> {
            // Null doubles as the "hide progress" signal, so every progress sequence ends with
            // triggerProgressTip(null).
            if (s == null) dismissTip();
            else showTip(s);
        });

        activityAuthorizeVModel.observeErrorTip(this, s -> {
            if (s != null) {
                ErrorMessageDialog.create(s, -1L)
                        .show(getSupportFragmentManager(), "error");
            }
        });

        activityAuthorizeVModel.observeAuthCheckTrigger(this,
                s -> unlockStateUpdate());

        activityAuthorizeVModel.observePayTrigger(this, orderStartInfo -> {
            // Null emissions are ignored, so clearing the trigger does not start an order.
            if (orderStartInfo == null) return;
            startOrder(orderStartInfo);
        });
    }

    public final void startOrder(OrderStartInfo startInfo) {
        // The progress tip is set when the chain is subscribed and cleared on either outcome. A
        // failure message, if non-empty, is appended on a new line under the generic failure text.
        PayOrderUtil.startOrder(deviceAuthManager, startInfo)
                .doOnSubscribe(__ -> activityAuthorizeVModel.triggerProgressTip("正在提交订单"))
                .subscribe(result -> {
                    activityAuthorizeVModel.triggerProgressTip(null);
                    startPay(result);
                }, e -> {
                    String msg = e.getMessage();
                    String errTip = TextUtils.isEmpty(msg) ? "提交订单失败" : "提交订单失败\n" + msg;
                    activityAuthorizeVModel.triggerProgressTip(null);
                    activityAuthorizeVModel.triggerErrorTip(errTip);
                });
    }

    public final void startPay(OrderPayInfo order) {
        // The start time is stamped and the order saved before PayingFragment is added, so the
        // history already holds the order while payment is under way.
        order.setStartTime(System.currentTimeMillis());
        historyPayOrder.saveOrder(order);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root_frame, PayingFragment.newIns(order), "paying")
                .commit();
    }

    public final void unlockStateUpdate() {
        updateAuthState(vAuthLayoutDevice, deviceAuthManager.isDeviceAuthorized());
        updateAuthState(vAuthLayoutUser, UserServer.get().isVip());
    }

    /**
     * An authorized option hides its description and price, shows the unlocked tip and is
     * disabled, so it no longer produces clicks.
     */
    public final void updateAuthState(View view, boolean authed) {
        View vProdDes = view.findViewById(R.id.auth_product_desc);
        View vTip = view.findViewById(R.id.unlocked_tip);
        View vPrice = view.findViewById(R.id.price_back);

        vProdDes.setVisibility(authed ? View.GONE : View.VISIBLE);
        vPrice.setVisibility(authed ? View.GONE : View.VISIBLE);
        vTip.setVisibility(authed ? View.VISIBLE : View.GONE);
        view.setEnabled(!authed);
    }

    public final void dismissTip() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tip");
        if (fragment instanceof SimpleTipUnCancelDialog) {
            ((SimpleTipUnCancelDialog) fragment).dismiss();
        }
    }

    /**
     * Reuses the dialog tagged "tip" by replacing its text, so successive progress messages update
     * one dialog instead of opening several.
     */
    public final void showTip(String s) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("tip");
        if (fragment instanceof SimpleTipUnCancelDialog) {
            ((SimpleTipUnCancelDialog)fragment).setTip(s);
        } else {
            SimpleTipUnCancelDialog.create(s, -1)
                    .show(getSupportFragmentManager(), "tip");
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment in root_frame, such as the order dialog or paying screen, gets the first
        // chance to consume back. The activity handles back only when that fragment is not
        // BackPressable or returns false.
        Fragment fragment = fm.findFragmentById(R.id.root_frame);
        if (fragment instanceof BackPressable) {
            if (((BackPressable)fragment).onBackPress()) return;
        }
        super.onBackPressed();
    }

    public final void setAuthProduct(View vRoot, AppProduct authProduct) {
        TextView desc = vRoot.findViewById(R.id.auth_product_desc);
        desc.setText(authProduct.getDescription());
        TextView price = vRoot.findViewById(R.id.price);
        // VIP users are shown the VIP price. The number is followed by a trailing space inside the
        // price view.
        price.setText(String.format("%s ", formatPrice(UserServer.get().isVip() ?
                authProduct.getPriceForVip() : authProduct.getPrice())));

        TextView vTip = vRoot.findViewById(R.id.unlocked_tip_text);
        vTip.setText(String.format("%s已完成，欢迎使用", authProduct.getName()));
    }

    /**
     * Takes an amount in hundredths and drops the second decimal when it is zero: 1999 gives
     * 19.99, 1990 gives 19.9, and 2000 gives 20.0.
     */
    public static String formatPrice(int price) {
        String p = String.format(Locale.CHINA, "%.2f", price / 100f);
        if (price % 10 == 0) {
            p = String.format(Locale.CHINA, "%.1f", price / 100f);
        }
        return p;
    }

    public final void startLogin() {
        Intent intent = LoginActivity.loginIntent(this);
        // Request code 1000 is the one matched in onActivityResult.
        startActivityForResult(intent , 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A successful login triggers an auth check, which reruns unlockStateUpdate through
            // the observer registered in bindModel.
            activityAuthorizeVModel.triggerAuthCheck();
        }
    }

    @Override
    public void onPaySuccess(OrderPayInfo info) {
        // Error handling is split. doOnError shows the error and clears the tip, while the
        // subscribe error consumer only logs, which also keeps the failure from going unhandled.
        // On success the model rechecks the unlock state, and the order is re-saved as paid and
        // authorized.
        PayOrderUtil.applyOrder(info, deviceAuthManager)
                .doOnSubscribe(__ -> activityAuthorizeVModel.triggerProgressTip("正在获取解锁信息\n请稍等"))
                .doOnError(__ -> {
                    activityAuthorizeVModel.triggerErrorTip("获取解锁信息失败" + "\n" + "可以在 我的->购买记录 查看");
                    activityAuthorizeVModel.triggerProgressTip(null);
                })
                .subscribe(result -> {
                            Logger.d("ActivityAuthorize", "check order success.");
                            activityAuthorizeVModel.triggerProgressTip(null);
                            activityAuthorizeVModel.triggerAuthCheck();
                            info.setPayState(ClientPayState.payed);
                            info.setAuthorized(true);
                            historyPayOrder.saveOrder(info);
                        },
                        e -> Logger.d("ActivityAuthorize", "check order fail.")
                );
    }
}
