/*
 * Fills a table-backed SMS provider, grants READ_SMS and drives the SMS picker for a transfer
 * folder keyed by its creation time. The select_status text, which reads selected / shown, is the
 * main probe: each filter pick, select-all and row tap is checked against it. Confirming writes
 * the choice into that folder. The tests reopen the folder through TransResourceDir.open to count
 * the saved messages. The second test also reopens the picker to see that saved messages come back
 * selected.
 */
package com.quavetia.app.transfer.page.trans.zsms.select;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.page.trans.TableProvider;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.TransResourceType;
import storage.TransResourceDir;

/** The SMS picker filters by category, selects and saves the picked messages. */
@RunWith(RobolectricTestRunner.class)
public class SmsSelectActivityTest {

    /**
     * Inserts one message through the resolver into whatever provider answers
     * Telephony.Sms.CONTENT_URI. Each test calls TableProvider.install("sms") before its first
     * addSms.
     */
    static void addSms(String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    @Test
    public void filtersSelectsAndSavesSms() throws Exception {
        // The provider is installed before the inserts, and the permission is granted before the
        // activity is built.
        TableProvider.install("sms");
        addSms("10086", "您的验证码是1234", 1000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        addSms("13800000001", "hello", 2000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        addSms("13800000001", "ok", 3000, Telephony.Sms.MESSAGE_TYPE_SENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // A fresh transfer folder. Its time is passed to the picker as edit.time and is later used
        // to reopen the folder.
        TransResourceDir res = TransResourceDir.create();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSelectActivity.class)
                .setAction("TransSmsActivity.action.select").putExtra("edit.time", res.time);
        SmsSelectActivity activity = Robolectric.buildActivity(SmsSelectActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.sms_list);
        TextView status = activity.findViewById(R.id.select_status);
        // The rows load after setup, so the test waits until all three are in the adapter.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("0 / 3", status.getText().toString());

        // The filter popup: the verification-code category holds one message; select it all.
        activity.findViewById(R.id.sms_filter).performClick();
        assertTrue(activity.filterPopup.popupWindow.isShowing());
        activity.filterPopup.popupWindow.performItemClick(2);
        // Idling the main looper lets the filter result reach the list and the status before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 / 1", status.getText().toString());
        activity.findViewById(R.id.btn_all_select).performClick();
        assertEquals("1 / 1", status.getText().toString());

        // Back to all messages: toggle the newest (the sent "ok") on.
        activity.findViewById(R.id.sms_filter).performClick();
        // Popup position 0 shows all messages again. The verification message picked under the
        // other category stays selected across the switch, hence "1 / 3".
        activity.filterPopup.popupWindow.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 / 3", status.getText().toString());
        // Robolectric does not lay out the list by itself. Measuring and laying it out creates the
        // view holders that findViewHolderForAdapterPosition returns.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2 / 3", status.getText().toString());
        // Confirming saves the two selected messages and finishes with RESULT_OK.
        activity.findViewById(R.id.btn_select_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Reopened from disk by the same time, the folder lists both messages, and the sms entry
        // of its resource summary counts them too.
        TransResourceDir saved = TransResourceDir.open(res.time);
        assertEquals(2, saved.getSms().size());
        assertEquals(2, saved.resource.getData(TransResourceType.sms).getCount());
    }

    /**
     * Starts the picker on the folder of the given time and waits until count rows are loaded.
     * count must equal what the provider holds, or the wait never sees it.
     */
    static SmsSelectActivity open(long time, int count) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSelectActivity.class)
                .setAction("TransSmsActivity.action.select").putExtra("edit.time", time);
        SmsSelectActivity activity = Robolectric.buildActivity(SmsSelectActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.sms_list);
        await(() -> list.getAdapter().getItemCount() == count);
        return activity;
    }

    /**
     * Opens the filter popup, picks the category at that popup position, runs the main looper, and
     * returns the status text for that category.
     */
    static String pick(SmsSelectActivity activity, int category) {
        activity.findViewById(R.id.sms_filter).performClick();
        activity.filterPopup.popupWindow.performItemClick(category);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.select_status)).getText().toString();
    }

    /**
     * Marketing messages get their own category; saved messages come back selected, and select
     * all on a fully selected category clears it, which the saved transfer then drops.
     */
    @Test
    public void categoriesPreselectionAndClear() throws Exception {
        TableProvider.install("sms");
        addSms("10086", "验证码 5678", 1000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        addSms("95555", "优惠活动，回TD退订", 2000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        addSms("13800000001", "hello", 3000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        addSms("13800000001", "ok", 4000, Telephony.Sms.MESSAGE_TYPE_SENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        TransResourceDir res = TransResourceDir.create();

        // All four messages are listed under the default category.
        SmsSelectActivity first = open(res.time, 4);
        // Popup position 1 holds only the sent "ok", which select-all and confirm then save on
        // their own.
        assertEquals("0 / 1", pick(first, 1));
        first.findViewById(R.id.btn_all_select).performClick();
        first.findViewById(R.id.btn_select_sure).performClick();
        assertEquals("ok", TransResourceDir.open(res.time).getSms().get(0).getBody());

        // A second picker on the same folder starts with the saved message already selected: 1 of
        // 4.
        SmsSelectActivity again = open(res.time, 4);
        assertEquals("1 / 4", ((TextView) again.findViewById(R.id.select_status)).getText().toString());
        // Positions 4 and 3 each show one message and neither is selected. Position 1 shows the
        // saved message as selected.
        assertEquals("0 / 1", pick(again, 4));
        assertEquals("0 / 1", pick(again, 3));
        assertEquals("1 / 1", pick(again, 1));
        // Every shown message is already selected, so this tap unselects it.
        again.findViewById(R.id.btn_all_select).performClick();
        assertEquals("0 / 1", ((TextView) again.findViewById(R.id.select_status)).getText().toString());
        again.findViewById(R.id.btn_select_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        TransResourceDir saved = TransResourceDir.open(res.time);
        // Nothing is left in the folder, and the sms estimate time drops to zero with it.
        assertEquals(0, saved.getSms().size());
        assertEquals(0, saved.resource.getData(TransResourceType.sms).getEstimateTime());
    }
}
