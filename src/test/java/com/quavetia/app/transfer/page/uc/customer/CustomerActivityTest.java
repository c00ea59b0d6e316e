/*
 * Opens the customer page from the about page's app_kefu_qq_layout row, as a user would. It checks
 * the FAQ modules loaded from the backend and the confirm dialog shown before the customer service
 * jump. The modules arrive in customer_modules after the page opens, so they are awaited. The
 * dialog is found by its JumpAlert tag after the main looper runs.
 */
package com.quavetia.app.transfer.page.uc.customer;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.uc.UserCentre;
import com.quavetia.app.wykc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.qa.QaModuleView;

/** The FAQ cards from the backend and the jump to WeChat customer service, reached from the about page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void showsFaqAndAsksBeforeTheWeChatJump() throws Exception {
        android.app.Activity about = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_8));
        about.findViewById(R.id.app_kefu_qq_layout).performClick();
        CustomerActivity page = UserCentre.open(shadowOf(about).getNextStartedActivity());

        ViewGroup modules = page.findViewById(R.id.customer_modules);
        // Cards are read from index 1 onwards, so the wait is for more than one child.
        await(() -> modules.getChildCount() > 1);
        QaModuleView first = (QaModuleView) modules.getChildAt(1);
        assertEquals("连接与传输", ((TextView) first.findViewById(R.id.module_title)).getText().toString());
        View question = first.findViewById(R.id.qa_q_layout);
        View answer = first.findViewById(R.id.qa_answer_layout);
        // An answer starts hidden, and each tap on its question toggles it.
        assertEquals(View.GONE, answer.getVisibility());
        question.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        question.performClick();
        assertEquals(View.GONE, answer.getVisibility());

        page.findViewById(R.id.customer_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the fragment transaction run, so the tag lookup finds the dialog.
        DialogFragment jump = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("JumpAlert");
        assertEquals("即将打开客服页面，是否继续？",
                ((TextView) jump.requireView().findViewById(R.id.confirm_title)).getText().toString());
        // WeChat is not installed here: the SDK reports no support, so nothing is sent
        jump.requireView().findViewById(R.id.confirm_btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        // After confirm, the dialog is gone even though no activity started.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("JumpAlert"));
    }
}
