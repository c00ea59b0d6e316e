/*
 * Opens the feedback page from row opt_bar_7 and submits through suggestion_commit, reading each
 * refusal from the dialog tagged "tip". The first test passes every check, finds the posted JSON
 * in the server's feedback list, then repeats the submit with the server stopped to see the
 * failure toast with the page left open. The second test trips the type check and then the contact
 * check, and confirms nothing reached the server. The tip helper dismisses each dialog, so the
 * next lookup by that tag finds a new one.
 */
package com.quavetia.app.transfer.page.uc.suggestion;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.uc.UserCentre;
import com.quavetia.app.wykc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback checked as the code checks it, then stored by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void checksFieldsAndSubmitsFeedback() throws Exception {
        SuggestionActivity page = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_7));
        page.findViewById(R.id.suggestion_type_idea).performClick();
        ((EditText) page.findViewById(R.id.suggestion_content)).setText("  too short  ");
        ((EditText) page.findViewById(R.id.suggestion_contact)).setText("13800138000");
        page.findViewById(R.id.suggestion_commit).performClick();
        assertEquals("请填写建议内容(10字以上)", tip(page));

        ((EditText) page.findViewById(R.id.suggestion_content)).setText("传输完成后希望能显示详细清单");
        page.findViewById(R.id.suggestion_commit).performClick();
        // The submit completes after the click, so the test waits for the server's feedback list
        // to fill.
        await(() -> !backend.server.feedback().isEmpty());
        JsonObject sent = backend.server.feedback().get(0).getAsJsonObject();
        // The type is sent as the word matching the picked button.
        assertEquals("idea", sent.get("type").getAsString());
        assertEquals("传输完成后希望能显示详细清单", sent.get("content").getAsString());
        assertEquals("13800138000", sent.get("contact").getAsString());
        // Success finishes the page and shows a toast.
        await(page::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // with the backend gone the code's own failure message shows
        backend.server.stop();
        SuggestionActivity again = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_7));
        again.findViewById(R.id.suggestion_type_bug).performClick();
        ((EditText) again.findViewById(R.id.suggestion_content)).setText("传输完成后希望能显示详细清单");
        ((EditText) again.findViewById(R.id.suggestion_contact)).setText("13800138000");
        again.findViewById(R.id.suggestion_commit).performClick();
        // Failure is awaited through the toast text, and the page stays open.
        await(() -> "提交失败，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void refusesMissingTypeAndShortContact() throws Exception {
        SuggestionActivity page = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_7));
        ((EditText) page.findViewById(R.id.suggestion_content)).setText("传输完成后希望能显示详细清单");
        ((EditText) page.findViewById(R.id.suggestion_contact)).setText("138001");
        page.findViewById(R.id.suggestion_commit).performClick();
        assertEquals("请选择反馈类型", tip(page));

        page.findViewById(R.id.suggestion_type_other).performClick();
        page.findViewById(R.id.suggestion_commit).performClick();
        assertEquals("请填写联系方式", tip(page));
        // Runs the main looper for a second so any late post would arrive before the empty-list
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(backend.server.feedback().isEmpty());
    }

    /**
     * Idles so the tip dialog is attached, then reads its text. It dismisses the dialog and idles
     * again so the dialog is gone before the next lookup by the same tag.
     */
    private static String tip(SuggestionActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tip = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("tip");
        String text = ((TextView) tip.requireView().findViewById(R.id.dialog_tip)).getText().toString();
        tip.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
