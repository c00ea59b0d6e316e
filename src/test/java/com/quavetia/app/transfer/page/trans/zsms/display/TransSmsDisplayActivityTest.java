/*
 * Drives the SMS display activity under Robolectric from a received task built out of
 * cursor-shaped rows. The first test checks the list count as the search text changes, saves the
 * messages and reads the CSV back from the save fragment's path, then follows the open and share
 * buttons. The second test opens the activity twice on the same task and checks that both saves
 * point at one file. Both tests wait for the save fragment to appear in sms_content_root, because
 * it turns up some time after the save click.
 */
package com.quavetia.app.transfer.page.trans.zsms.display;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.trans.ReceivedTask.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.trans.ReceivedTask;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.transfer.smssave.SmsFileSaveFragment;
import model.TransResourceType;

/** The received messages are listed, saved as CSV into Documents, opened and shared. */
@RunWith(RobolectricTestRunner.class)
public class TransSmsDisplayActivityTest {

    @Test
    public void listsSavesOpensAndSharesMessages() throws Exception {
        // Each message is built through SmsData.fromCursor with SmsData's own projection, so it
        // has the shape the app reads from a real cursor.
        List<SmsData> sms = List.of(
                read(SmsData::fromCursor, SmsData.projection, "10086", "您的话费余额为20元", 1_700_000_000_000L, 1),
                read(SmsData::fromCursor, SmsData.projection, "13800000001", "晚上见", 1_700_000_100_000L, 2));
        // The activity finds the messages only through task.id, which createIntent passes on.
        ReceivedTask task = ReceivedTask.of(TransResourceType.sms, sms, 0);

        // On a phone Documents lies inside the external storage (FileProvider's external-path);
        // Robolectric keeps the two apart unless told so.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        Intent intent = TransSmsDisplayActivity.createIntent(RuntimeEnvironment.getApplication(), task.id);
        TransSmsDisplayActivity activity = Robolectric.buildActivity(TransSmsDisplayActivity.class, intent).setup().get();
        // The filter runs on each text change rather than on a submit. "晚上" matches only the
        // second body, and empty text brings both messages back.
        assertEquals(2, activity.binding.list.getAdapter().getItemCount());
        activity.binding.searchInput.setText("晚上");
        assertEquals(1, activity.binding.list.getAdapter().getItemCount());
        activity.binding.searchInput.setText("");
        assertEquals(2, activity.binding.list.getAdapter().getItemCount());

        activity.binding.saveButton.performClick();
        // Saving completes after the click, so the test waits for the save fragment to replace the
        // content before it reads filePath.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sms_content_root) instanceof SmsFileSaveFragment);
        SmsFileSaveFragment saved = (SmsFileSaveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sms_content_root);
        File csv = new File(saved.filePath);
        // The CSV sits in a folder named after the task id. The second test counts that folder's
        // files to prove there is one file per task.
        assertEquals("backup-" + task.id, csv.getParentFile().getName());
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // The whole CSV is passed as the assertion message, so a failure prints it. The check
        // covers the direction label plus the first message's address and body.
        assertTrue(text, text.contains("接收") && text.contains("10086") && text.contains("您的话费余额为20元"));
        assertEquals(csv.getName(), ((TextView) activity.findViewById(R.id.save_file_name)).getText().toString());

        activity.findViewById(R.id.open_save_file).performClick();
        // The open button hands the file on as a VIEW intent typed text/csv.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/csv", open.getType());

        // WeChat is not installed here: the SDK's own check declines the share and nothing starts.
        activity.findViewById(R.id.share_file_to_wechat).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedFileIsShownAgainNotWrittenTwice() throws Exception {
        ReceivedTask task = ReceivedTask.of(TransResourceType.sms, List.of(
                read(SmsData::fromCursor, SmsData.projection, "10010", "流量提醒", 1_700_000_000_000L, 1)), 0);
        Intent intent = TransSmsDisplayActivity.createIntent(RuntimeEnvironment.getApplication(), task.id);
        // Two separate activities are started from the same intent. The second must show the same
        // path, and the folder must still hold one file, so a repeat save writes no second copy.
        String first = saveAndShow(Robolectric.buildActivity(TransSmsDisplayActivity.class, intent).setup().get());
        String second = saveAndShow(Robolectric.buildActivity(TransSmsDisplayActivity.class, intent).setup().get());
        assertEquals(first, second);
        assertEquals(1, new File(first).getParentFile().list().length);
    }

    /**
     * Clicks save, waits for the save fragment and returns its file path.
     */
    private static String saveAndShow(TransSmsDisplayActivity activity) throws InterruptedException {
        activity.binding.saveButton.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.sms_content_root) instanceof SmsFileSaveFragment);
        return ((SmsFileSaveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sms_content_root)).filePath;
    }
}
