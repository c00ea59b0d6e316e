/*
 * Runs the unpaid sender across three screens: the start screen stops a two-file send with the
 * limit dialog, and the dialog leads to the purchase page. There, a payment is marked paid on the
 * backend and confirmed, and a second press of start on the same, still-open start screen then
 * yields a code. Login state is cleared before and after each test so no account carries over from
 * another test. The services come from TransStartActivityTest's helpers, and tearDown stops them
 * through the same class.
 */
package com.quavetia.app.transfer.page.trans.start;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.uc.vip.PayingFragment;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivityTest;
import com.quavetia.app.wykc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import account.AccountRepository;
import app.ui.dialog.UserLimitDialog;

/** The send limit end to end: the unpaid user is held at the limit, upgrades, pays, and the same send goes out. */
@RunWith(RobolectricTestRunner.class)
public class VipSendLimitTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void setUp() throws Exception {
        System.setProperty("app.discovery.address", "127.0.0.1");
        AccountRepository.Holder.INSTANCE.clearLogin();
    }

    @After
    public void tearDown() {
        TransStartActivityTest.stopServices();
        AccountRepository.Holder.INSTANCE.clearLogin();
    }

    @Test
    public void limitHoldsUntilPaidThenSendGoesThrough() throws Exception {
        TransStartActivityTest.startServices(backend.server);
        TransStartActivity start = Robolectric.buildActivity(TransStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransStartActivity.class)
                        .setAction("TransStartActivity.start.new")).setup().get();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = new File(dir, "a.txt");
        File b = new File(dir, "b.txt");
        // Two files are picked here, where TransStartActivityTest sends one, and the first press
        // below is expected to hit the limit.
        Files.write(a.toPath(), "a".getBytes());
        Files.write(b.toPath(), "b".getBytes());
        TransStartActivityTest.pick(start, a, b);
        TextView code = start.findViewById(R.id.extract_code);

        // Past the limit and unpaid: the limit dialog, no code; its upgrade button opens the purchase page.
        start.findViewById(R.id.opt_layout_start).performClick();
        // Idling lets the dialog fragment commit before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        UserLimitDialog limit = (UserLimitDialog) start.getSupportFragmentManager().findFragmentByTag("VipAlert");
        // An empty code text shows that no extract code appeared while the limit dialog was up.
        assertEquals("", code.getText().toString());
        limit.requireView().findViewById(R.id.dialog_btn_sure).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(VipPurchaseActivity.class.getName(), next.getComponent().getClassName());

        // Buy: the app creates the order; only the test's markPaid pays it, and the app's own check
        // (once WeChat answers) confirms it.
        VipPurchaseActivity page = Robolectric.buildActivity(VipPurchaseActivity.class, next).setup().get();
        // The buy click comes only after the SKU list has items and the agreement box is ticked.
        await(() -> page.skuAdapter.getItemCount() > 0);
        page.binding.agreeCheck.setChecked(true);
        page.findViewById(R.id.pay_buy_btn).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("paying") != null);
        PayingFragment paying = (PayingFragment) page.getSupportFragmentManager().findFragmentByTag("paying");
        // After idling, the order is marked paid on the backend before the WeChat answer is
        // delivered, so the app's own check finds it paid.
        shadowOf(Looper.getMainLooper()).idle();
        backend.server.markPaid(paying.payData.getOrderId());
        VipPurchaseActivityTest.answerWeChatPay(paying);
        // The success toast is the sign that the app has confirmed the payment.
        await(() -> "VIP开通成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same two-file send now goes through and shows its code.
        start.findViewById(R.id.opt_layout_start).performClick();
        // The start activity still holds its two picked files, so pressing start again needs no
        // new pick.
        await(() -> code.getText().length() > 0);
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d{4}"));
    }
}
