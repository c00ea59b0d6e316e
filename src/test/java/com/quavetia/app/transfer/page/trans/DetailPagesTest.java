/*
 * Opens each send-side detail page on a task built by ReceivedTask.sending and waits until its
 * list shows the expected rows. open starts a page with a display action and the task's id as the
 * "task.id" extra, and awaitRows polls the page's RecyclerView adapter until its item count
 * matches. Contacts and call logs are first made into the app's records through their own
 * fromCursor readers, and the file page is also checked for what a tap on its row starts.
 */
package com.quavetia.app.transfer.page.trans;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.trans.ReceivedTask.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import model.TransResourceType;

/** The send side's detail pages (`*.action.view.display`) list what the task sends. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    /**
     * setup() takes the activity through create, start and resume, so loading has begun when this
     * returns.
     */
    private static Activity open(Class<? extends Activity> page, String action, long taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).setAction(action)
                .putExtra("task.id", taskId);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static void awaitRows(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // The adapter may be set or filled after setup, so both a null adapter and a wrong count
        // keep the poll going.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void contactsAndCallLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The contacts page needs these permissions granted to the application before it opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A one-row cursor in Contact.projections' column order, read by Contact.fromCursor, gives
        // the same kind of record the app builds from the phone's contacts.
        Contact contact = read(Contact::fromCursor, Contact.projections, 1L, "张三", null);
        ReceivedTask contacts = ReceivedTask.sending(TransResourceType.contact, List.of(contact), 0);
        awaitRows(open(ContactTransActivity.class, "ContactSelectActivity.action.view.display", contacts.id),
                R.id.recyclerview, 1);

        // The values follow CallLogInfo.projection's column order, ending with the outgoing call
        // type.
        CallLogInfo log = read(CallLogInfo::fromCursor, CallLogInfo.projection,
                "李四", "13900000002", 1_700_000_000_000L, 65L, CallLog.Calls.OUTGOING_TYPE);
        ReceivedTask calls = ReceivedTask.sending(TransResourceType.callLog, List.of(log), 0);
        awaitRows(open(TransCallLogActivity.class, "TransCallLogActivity.action.view.display", calls.id),
                R.id.recyclerview, 1);
    }

    @Test
    public void appsMediaAndFiles() throws Exception {
        AppInfo info = new AppInfo();
        info.setName("记事本");
        info.setPackageName("org.example.notes");
        info.setSize(4);
        // The size passed to the task matches the item's own size of 4.
        ReceivedTask apps = ReceivedTask.sending(TransResourceType.apk, List.of(info), 4);
        Activity appPage = open(ApkTransActivity.class, "ActivityEditorApp.action.view.display", apps.id);
        awaitRows(appPage, R.id.recyclerview, 1);

        MediaItem item = new MediaItem();
        item.setName("IMG_0.jpg");
        item.setPath("/sdcard/DCIM/IMG_0.jpg");
        item.setMimeType("image/jpeg");
        ReceivedTask media = ReceivedTask.sending(TransResourceType.media, List.of(item), 0);
        awaitRows(open(MediaDisplayActivity.class, "MediaTransActivity.action.view.display", media.id),
                R.id.media_grid, 1);

        FileData file = new FileData();
        file.setName("报告.txt");
        file.setPath("Documents/报告.txt");
        file.setRelative(true);
        ReceivedTask files = ReceivedTask.sending(TransResourceType.file, List.of(file), 0);
        Activity filePage = open(TransFileActivity.class, "TransFileActivity.action.view.display", files.id);
        awaitRows(filePage, R.id.recyclerview, 1);
        // A tap opens the sender's own copy in a viewer.
        RecyclerView list = filePage.findViewById(R.id.recyclerview);
        // The adapter count can be right before a row view is laid out, so the test also waits for
        // the child before clicking it.
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent view = shadowOf(filePage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets a content uri under the app's FileProvider authority rather than a file
        // path.
        assertEquals("com.quavetia.app.wykc.fileprovider", view.getData().getAuthority());
    }
}
