/*
 * Tests of the call-log picker in select mode. TableProvider.install backs the call log authority
 * with a table that the test fills through the content resolver. Once READ_CALL_LOG is granted,
 * the activity lists the calls, and confirming writes the picked ones into the TransResourceDir
 * named by the edit time. The all and first-200 options act as toggles, and the confirm label
 * shows picked over total.
 */
package com.quavetia.app.transfer.page.trans.zcall;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.page.trans.TableProvider;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import model.TransResourceType;
import storage.TransResourceDir;

/** The call-log picker saves the picked calls into the transfer. */
@RunWith(RobolectricTestRunner.class)
public class TransCallLogActivityTest {

    @Test
    public void picksCallLogsIntoTransfer() throws Exception {
        TableProvider.install(CallLog.AUTHORITY);
        // Dates grow with i, so the call numbered ...03 is the newest of the three.
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, "1380000000" + i);
            values.put(CallLog.Calls.DATE, 1_700_000_000_000L + i);
            values.put(CallLog.Calls.DURATION, 60 * i);
            values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        TransResourceDir res = TransResourceDir.create();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransCallLogActivity.class)
                .setAction("TransCallLogActivity.action.select").putExtra("edit.time", res.time);
        Activity activity = Robolectric.buildActivity(TransCallLogActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.call_log_list);
        // Loading is asynchronous; wait until all three calls are listed.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // Two taps on all select and then clear. First-200 then picks all three, since fewer than
        // 200 exist, and that is why three calls are saved.
        activity.findViewById(R.id.select_option_all).performClick();
        activity.findViewById(R.id.select_option_all).performClick();
        activity.findViewById(R.id.select_option_200).performClick();
        activity.findViewById(R.id.select_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        TransResourceDir saved = TransResourceDir.open(res.time);
        assertEquals(3, saved.getCallLogs().size());
        // Saved calls run newest first, so call 3, with the largest date, leads.
        assertEquals("13800000003", saved.getCallLogs().get(0).getNumber());
        assertEquals(3, saved.resource.getData(TransResourceType.callLog).getCount());
    }

    /** "First 200" of 250 calls: the newest 200 are picked (a second tap clears them). */
    @Test
    public void firstTwoHundredOfMore() throws Exception {
        TableProvider.install(CallLog.AUTHORITY);
        // Calls i = 1..250 get numbers 10001..10250, and their dates grow with i, so a higher
        // number is newer.
        for (int i = 1; i <= 250; i++) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, String.valueOf(10000 + i));
            values.put(CallLog.Calls.DATE, 1_700_000_000_000L + i);
            values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        TransResourceDir res = TransResourceDir.create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransCallLogActivity.class)
                .setAction("TransCallLogActivity.action.select").putExtra("edit.time", res.time);
        Activity activity = Robolectric.buildActivity(TransCallLogActivity.class, intent).setup().get();
        // The list is looked up inside the wait because it may not exist yet when setup returns.
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.call_log_list);
            return list != null && list.getAdapter().getItemCount() == 250;
        });
        TextView first200 = activity.findViewById(R.id.select_option_200);
        TextView all = activity.findViewById(R.id.select_option_all);
        TextView sure = activity.findViewById(R.id.select_sure);

        // First-200 picks 200 of 250, marks its own option selected and leaves all unselected.
        first200.performClick();
        assertEquals("确定( 200/250 )", sure.getText().toString());
        assertTrue(first200.isSelected());
        assertFalse(all.isSelected());
        // A second tap clears the pick back to 0.
        first200.performClick();
        assertEquals("确定( 0/250 )", sure.getText().toString());
        first200.performClick();
        sure.performClick();

        List<CallLogInfo> saved = TransResourceDir.open(res.time).getCallLogs();
        assertEquals(200, saved.size());
        // The newest 200 are i = 250 down to 51 (250 − 199 = 51), so the first is "10250" and the
        // last is "10051".
        assertEquals("10250", saved.get(0).getNumber());
        assertEquals("10051", saved.get(199).getNumber());
    }
}
