/*
 * Opens the contact, call-log and SMS import pages on a task id that was never stored, and checks
 * that each shows the load error dialog and finishes once it is dismissed. showsErrorAndCloses
 * runs the main looper so the dialog fragment is added, reads its tip text, dismisses it and runs
 * the looper again before checking the page.
 */
package com.quavetia.app.transfer.page.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dialog.MessageDialog;

/** A task that is gone (deleted, or never stored) shows the load error, and its dismissal closes the page. */
@RunWith(RobolectricTestRunner.class)
public class LoadErrorTest {
    /**
     * No task is stored under this id in a fresh test.
     */
    private static final long MISSING = 4040L;

    private static void showsErrorAndCloses(FragmentActivity page) {
        // The dialog is added through a fragment transaction, which takes effect only once the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog dialog = (MessageDialog) page.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals("加载备份数据出错",
                ((TextView) dialog.requireView().findViewById(R.id.dialog_tip)).getText().toString());
        dialog.dismiss();
        // The dismissal's effect on the page is posted too, so the looper runs again before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void importPagesOfAMissingTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Contacts and call-log permissions are granted first, so the pages reach their loading
        // step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_CALL_LOG);
        showsErrorAndCloses(Robolectric.buildActivity(ContactTransActivity.class,
                new Intent(app, ContactTransActivity.class).setAction("ContactSelectActivity.action.view.install")
                        .putExtra("task.id", MISSING)).setup().get());
        showsErrorAndCloses(Robolectric.buildActivity(TransCallLogActivity.class,
                new Intent(app, TransCallLogActivity.class).setAction("TransCallLogActivity.action.view.install")
                        .putExtra("task.id", MISSING)).setup().get());
        // The SMS page is built from its own createIntent instead of a hand-made action and extra.
        showsErrorAndCloses(Robolectric.buildActivity(TransSmsDisplayActivity.class,
                TransSmsDisplayActivity.createIntent(app, MISSING)).setup().get());
    }
}
