/*
 * Checks buying VIP from the user centre's VIP card through VipPurchaseActivity and its
 * PayingFragment. The buy button shows the agreement dialog until the box is ticked. Once ticked,
 * an order is created and the paying fragment, tagged "paying", comes up. The tests then act out
 * WeChat's payment answer with answerWeChatPay, and the app checks the order state with the
 * backend. An unpaid order keeps the fragment waiting. After markPaid, paying again makes the user
 * VIP, and the user centre shows it. A failed check or a cancel leaves the purchase page open.
 */
package com.quavetia.app.transfer.page.uc.vip;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.transfer.page.login.LoginActivityTest;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.AppEnvironment;

/** Buy VIP from the user centre's VIP card; the order stays unpaid until the backend has it paid. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseActivityTest {
    /**
     * Backend for the test. Its server field marks orders paid and can be stopped.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void startSignedOut() throws Exception {
        // The account singletons outlive a test's Application: each test starts signed out.
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    @After
    public void signOut() {
        account.AccountRepository.Holder.INSTANCE.clearLogin();
    }

    @Test
    public void unpaidOrderWaitsAndPaidOrderMakesVip() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        TextView vipLabel = home.findViewById(R.id.vip_expired_time);
        // A new account starts with the locked VIP text. Its change at the end proves the purchase
        // reached the user centre.
        assertEquals(home.getString(R.string.tip_vip_state_locked), vipLabel.getText().toString());

        home.findViewById(R.id.vip_path).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VipPurchaseActivity.class.getName(), next.getComponent().getClassName());
        VipPurchaseActivity page = Robolectric.buildActivity(VipPurchaseActivity.class, next).setup().get();
        // The SKUs load asynchronously. Idling lays out the rows before a row is clicked.
        await(() -> page.skuAdapter.getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        page.binding.skuList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is the second SKU, whose id is 2.
        assertEquals(2L, page.viewModel.selectedSku.getId());
        // Picks WeChat as the payment method before buying.
        page.binding.payWechat.root.performClick();

        // Not ticked: the buy agreement dialog comes up and no order is made.
        View buy = page.findViewById(R.id.pay_buy_btn);
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the box unticked, the buy button shows this dialog instead of ordering. It is
        // dismissed by hand and the box is ticked directly.
        DialogFragment agree = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PayingAlert");
        assertNotNull(agree);
        agree.dismiss();
        page.binding.agreeCheck.setChecked(true);
        buy.performClick();
        // The fragment appears only after the order request returns, hence the wait.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("paying") != null);
        PayingFragment paying = (PayingFragment) page.getSupportFragmentManager().findFragmentByTag("paying");
        // Idling lets the fragment create its view and payData before WeChat's answer is played.
        shadowOf(Looper.getMainLooper()).idle();

        // WeChat says paid, the backend has no payment: the order stays unpaid, and says so.
        answerWeChatPay(paying);
        // WeChat reports success, but the backend's order is unpaid. The toast says so, and the
        // state stays on waitingPay.
        await(() -> "订单仍在支付中\n请确定是否已完成支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PayingViewModel.PayState.waitingPay, paying.viewModel.payState.getValue());
        assertFalse(User.isVip(AppEnvironment.Holder.INSTANCE.getUser()));

        // Pay again, and this time the backend has it paid.
        backend.server.markPaid(paying.payData.getOrderId());
        paying.requireView().findViewById(R.id.pay_again_btn).performClick();
        answerWeChatPay(paying);
        await(() -> "VIP开通成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful payment removes the paying fragment.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("paying"));
        // The VIP text changes when the user centre learns of the new expiry, so the test waits
        // for it.
        await(() -> !home.getString(R.string.tip_vip_state_locked).equals(vipLabel.getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.is_vip_card).getVisibility());
    }

    @Test
    public void agreementDialogAgreeBuysTheFirstSkuAndAFailedCheckWaitsUntilCancel() throws Exception {
        HomeActivity home = LoginActivityTest.userCentre();
        LoginActivityTest.logInWithWeChat(home, backend.server);
        home.findViewById(R.id.vip_path).performClick();
        VipPurchaseActivity page = Robolectric.buildActivity(VipPurchaseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> page.skuAdapter.getItemCount() == 3);
        View buy = page.findViewById(R.id.pay_buy_btn);

        // Cancel leaves the box unticked; agree ticks it and buys the preselected first SKU.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog and leaves the box unticked.
        agreeDialog(page).requireView().findViewById(R.id.tip_action_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.binding.agreeCheck.isChecked());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button ticks the box and goes on to buy with the current choice, the first
        // SKU and WeChat pay.
        agreeDialog(page).requireView().findViewById(R.id.tip_action_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.binding.agreeCheck.isChecked());
        await(() -> page.getSupportFragmentManager().findFragmentByTag("paying") != null);
        PayingFragment paying = (PayingFragment) page.getSupportFragmentManager().findFragmentByTag("paying");
        assertEquals("wechatApp", paying.payType.name());
        assertEquals(1L, page.viewModel.selectedSku.getId());

        // A check that fails goes back to waiting for the payment.
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the backend makes the order check fail. The count is taken first, so any new
        // toast is detected whatever its text.
        backend.server.stop();
        int toasts = ShadowToast.shownToastCount();
        answerWeChatPay(paying);
        await(() -> ShadowToast.shownToastCount() > toasts);
        // After the failed check, the fragment shows the pay layout again and hides the checking
        // layout.
        assertEquals(View.VISIBLE, paying.requireView().findViewById(R.id.pay_layout).getVisibility());
        assertEquals(View.GONE, paying.requireView().findViewById(R.id.check_layout).getVisibility());

        // Cancel on the paying page closes it and leaves the purchase page as it was.
        paying.requireView().findViewById(R.id.pay_cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("paying"));
        // Cancel removes only the paying fragment, and the purchase page keeps running.
        assertFalse(page.isFinishing());
    }

    /** Plays WeChat's side: the payment of the paying page's order went through. */
    public static void answerWeChatPay(PayingFragment paying) {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = paying.payData.getPrepayId();
        LoginActivityTest.answerWeChat(resp);
    }

    /**
     * Fails the test if the agreement dialog isn't shown; otherwise returns it.
     */
    private static DialogFragment agreeDialog(VipPurchaseActivity page) {
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PayingAlert");
        assertNotNull(dialog);
        return dialog;
    }
}
