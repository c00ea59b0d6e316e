/*
 * Tests of the call-log page in install mode. ReceivedTask.of stores CallLogInfo rows as a
 * received task, and the activity is opened with that task's id. A RecordingProvider registered
 * under the call log authority records each insert call as one entry in batches, together with the
 * inserted rows, and can be told to fail batches. The button label reports the total and whether
 * everything is imported, and TransResultRepo holds one result per log for the task, which a
 * reopened page reads.
 */
package com.quavetia.app.transfer.page.trans.zcall;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.trans.ReceivedTask.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.TextView;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.page.trans.ReceivedTask;
import com.quavetia.app.transfer.page.trans.RecordingProvider;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.db.TransResultRepo;
import app.transfer.calllog.CallLogInstallFragment;
import model.TransResourceType;

/** The received call logs are imported in batches of 200. */
@RunWith(RobolectricTestRunner.class)
public class CallLogInstallTest {

    @Test
    public void importsReceivedCallLogsInBatches() throws Exception {
        List<CallLogInfo> logs = new ArrayList<>();
        // 201 logs fill one batch of 200 and leave a remainder of 1, so the provider must record
        // batches [200, 1].
        for (int i = 0; i < 201; i++) {
            // read turns the values into a CallLogInfo through fromCursor, in the order of
            // CallLogInfo.projection. Each log is one minute older than the one before, and log i
            // gets number "139000" + i, so log 0 is "1390000".
            CallLogInfo log = read(CallLogInfo::fromCursor, CallLogInfo.projection,
                    "李四", "139000" + i, 1_700_000_000_000L - i * 60_000L, 65L, CallLog.Calls.INCOMING_TYPE);
            // The index fixes each log's place in the task.
            log.setIndex(i);
            logs.add(log);
        }
        ReceivedTask task = ReceivedTask.of(TransResourceType.callLog, logs, 0);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Replaces the call log provider with a recorder, so inserts are captured instead of
        // written.
        RecordingProvider calls = Robolectric.setupContentProvider(RecordingProvider.class, CallLog.AUTHORITY);
        Intent intent = new Intent(app, TransCallLogActivity.class)
                .setAction("TransCallLogActivity.action.view.install").putExtra("task.id", task.id);
        TransCallLogActivity activity = Robolectric.buildActivity(TransCallLogActivity.class, intent).setup().get();

        TextView button = activity.findViewById(R.id.btn_select_sure);
        assertEquals("共201条记录，点击导入", button.getText().toString());
        button.performClick();
        // The import runs asynchronously; the label changes once every batch is in.
        await(() -> "共201条记录，已全部导入".equals(button.getText().toString()));
        assertEquals(List.of(200, 1), calls.batches);
        // The first inserted row is log 0, whose number is "139000" followed by "0".
        assertEquals("1390000", calls.rows(CallLog.Calls.CONTENT_URI).get(0).getAsString(CallLog.Calls.NUMBER));
        // One TransResult per received log, 201 in all.
        assertEquals(201, TransResultRepo.query(task.id, TransResourceType.callLog).size());
    }

    @Test
    public void failedBatchIsRetriedAndImportIsRemembered() throws Exception {
        List<CallLogInfo> logs = new ArrayList<>();
        // Three logs fit in a single batch, so one failing batch fails them all.
        for (int i = 0; i < 3; i++) {
            CallLogInfo log = read(CallLogInfo::fromCursor, CallLogInfo.projection,
                    null, "1390000000" + i, 1_700_000_000_000L, 5L, CallLog.Calls.MISSED_TYPE);
            log.setIndex(i);
            logs.add(log);
        }
        ReceivedTask task = ReceivedTask.of(TransResourceType.callLog, logs, 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        RecordingProvider calls = Robolectric.setupContentProvider(RecordingProvider.class, CallLog.AUTHORITY);
        // The recorder fails the next one batch and accepts the later ones.
        calls.failBatches = 1;
        Intent intent = new Intent(app, TransCallLogActivity.class)
                .setAction("TransCallLogActivity.action.view.install").putExtra("task.id", task.id);
        TransCallLogActivity activity = Robolectric.buildActivity(TransCallLogActivity.class, intent).setup().get();
        TextView button = activity.findViewById(R.id.btn_select_sure);

        // The whole batch fails: every log is recorded failed and the button offers the import again.
        CallLogInstallFragment page = (CallLogInstallFragment)
                activity.getSupportFragmentManager().findFragmentByTag("InstallFragment");
        button.performClick();
        // A null handler on the page marks the end of the import run.
        await(() -> page.handler == null); // the import has ended
        assertEquals("共3条记录，点击导入", button.getText().toString());
        // The failed batch stored no rows, yet all three logs already have results, so the label
        // offers the import again.
        assertEquals(0, calls.rows.size());
        assertEquals(3, TransResultRepo.query(task.id, TransResourceType.callLog).size());

        // The retry reuses the failed records instead of adding new ones.
        button.performClick();
        // The retry sends the same three logs as one new batch, which succeeds.
        await(() -> "共3条记录，已全部导入".equals(button.getText().toString()));
        assertEquals(3, calls.rows.size());
        List<TransResult> results = TransResultRepo.query(task.id, TransResourceType.callLog);
        // Still three results, now all successful: the retry updated the failed records instead of
        // adding three more.
        assertEquals(3, results.size());
        for (TransResult result : results) assertTrue(result.getSuccess());

        // Reopened, the page knows the logs are in and imports nothing twice.
        TransCallLogActivity again = Robolectric.buildActivity(TransCallLogActivity.class, intent).setup().get();
        TextView button2 = again.findViewById(R.id.btn_select_sure);
        assertEquals("共3条记录，已全部导入", button2.getText().toString());
        button2.performClick();
        // Clicking again only shows a toast. The batches stay [3, 3], the failed attempt and the
        // retry, with no third insert.
        assertEquals("已全部导入", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(3, 3), calls.batches);
    }
}
