/*
 * Tests of contact import. Received contacts are built from cursor rows with ReceivedTask.read and
 * stored as a ReceivedTask, and the activity is opened in install mode with the task id. The
 * install fragment, tagged "InstallFragment", compares them with the phone's contacts, served by a
 * RecordingProvider under the ContactsContract authority with canned query answers. It sorts them
 * into new, merge and existing tabs whose titles carry the counts. Committing inserts rows that
 * the recorder keeps, and the progress dialog's text is watched while it runs.
 */
package com.quavetia.app.transfer.page.trans.zcontact;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.trans.ReceivedTask.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.transfer.page.trans.ReceivedTask;
import com.quavetia.app.transfer.page.trans.RecordingProvider;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import contact.install.ContactInstallFragment;
import contact.install.ContactMergeFragment;
import model.TransResourceType;

/** The received contacts are imported into the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactInstallTest {

    @Test
    public void importsReceivedContacts() throws Exception {
        // Contact, raw contact and data row are each built from values in their class's projection
        // order. Raw 11 belongs to contact 1 and holds one mobile number.
        Contact contact = read(Contact::fromCursor, Contact.projections, 1L, "张三", null);
        ContactRaw raw = read(ContactRaw::fromCursor, ContactRaw.projections, 11L, 1L, 0);
        raw.addData(read(ContactData::fromCursor, ContactData.projections,
                11L, Phone.CONTENT_ITEM_TYPE, "13800000001", Phone.TYPE_MOBILE, null, null));
        contact.addRaw(raw);
        ReceivedTask task = ReceivedTask.of(TransResourceType.contact, List.of(contact), 0);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RecordingProvider contacts = Robolectric.setupContentProvider(RecordingProvider.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(app, ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.view.install").putExtra("task.id", task.id);
        ContactTransActivity activity = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();

        ContactInstallFragment page = (ContactInstallFragment)
                activity.getSupportFragmentManager().findFragmentByTag("InstallFragment");
        TextView commit = activity.findViewById(R.id.btn_commit);
        // The comparison runs asynchronously; the commit label reaches "1 / 1" once the single
        // contact is classified and selected.
        await(() -> "保存到本机 ( 1 / 1 )".equals(commit.getText().toString()));
        // The phone has no contacts, so the received one counts as new, and the existing tab
        // counts zero.
        assertEquals("新联系人 1", page.tabTitles[0]);
        assertEquals("已存在 0", page.tabTitles[2]);

        commit.performClick();
        // The progress dialog: what its line shows from the first item on.
        List<String> shown = new ArrayList<>();
        while (page.progressDialog.tipView == null) shadowOf(Looper.getMainLooper()).runOneTask();
        page.progressDialog.tipView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        await(() -> shown.contains("保存成功1/1条"));
        // Exactly two texts appear: the progress line with count and name, then the final success
        // line.
        assertEquals(List.of("1/1\n张三", "保存成功1/1条"), shown);
        // One raw contact row is inserted. Its data rows come name first and phone second.
        assertEquals(1, contacts.rows(ContactsContract.RawContacts.CONTENT_URI).size());
        List<ContentValues> data = contacts.rows(ContactsContract.Data.CONTENT_URI);
        assertEquals("张三", data.get(0).getAsString(StructuredName.DISPLAY_NAME));
        assertEquals("13800000001", data.get(1).getAsString(Phone.NUMBER));
    }

    /**
     * Builds a received contact with one raw contact and one data row. The raw id is id * 10, so
     * contact 2 gets raw 20, and the data row carries the given mime type and value.
     */
    private static Contact received(long id, String name, String mime, String value) {
        Contact contact = read(Contact::fromCursor, Contact.projections, id, name, null);
        ContactRaw raw = read(ContactRaw::fromCursor, ContactRaw.projections, id * 10, id, 0);
        raw.addData(read(ContactData::fromCursor, ContactData.projections, id * 10, mime, value, 0, null, null));
        contact.addRaw(raw);
        return contact;
    }

    @Test
    public void sortsIntoNewMergeAndExistingAndMergesIntoThePhonesContact() throws Exception {
        // The dashed number matches the phone's 13800000001 for the same name, so this contact
        // lands in existing; 李四 brings an e-mail the phone lacks and lands in merge; 王五 is new.
        Contact same = received(1, "张三", Phone.CONTENT_ITEM_TYPE, "138-0000-0001");
        Contact more = received(2, "李四", Email.CONTENT_ITEM_TYPE, "lisi@example.org");
        Contact fresh = received(3, "王五", Phone.CONTENT_ITEM_TYPE, "13700000003");
        ReceivedTask task = ReceivedTask.of(TransResourceType.contact, List.of(same, more, fresh), 0);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RecordingProvider phone = Robolectric.setupContentProvider(RecordingProvider.class, ContactsContract.AUTHORITY);
        // The phone has 张三 with the same number and 李四 with a number only.
        phone.answers.put(ContactsContract.Contacts.CONTENT_URI, List.of(
                new Object[]{7L, "张三", null}, new Object[]{8L, "李四", null}));
        phone.answers.put(ContactsContract.RawContacts.CONTENT_URI, List.of(
                new Object[]{70L, 7L, 0}, new Object[]{80L, 8L, 0}));
        phone.answers.put(ContactsContract.Data.CONTENT_URI, List.of(
                new Object[]{70L, Phone.CONTENT_ITEM_TYPE, "13800000001", 2, null, null},
                new Object[]{80L, Phone.CONTENT_ITEM_TYPE, "13900000002", 2, null, null}));

        Intent intent = new Intent(app, ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.view.install").putExtra("task.id", task.id);
        ContactTransActivity activity = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        ContactInstallFragment page = (ContactInstallFragment)
                activity.getSupportFragmentManager().findFragmentByTag("InstallFragment");
        // Waiting for the merge count means the classification has finished before the other
        // titles are checked.
        await(() -> "合并 1".equals(page.tabTitles[1]));
        assertEquals("新联系人 1", page.tabTitles[0]);
        assertEquals("已存在 1", page.tabTitles[2]);

        ViewPager pager = activity.findViewById(R.id.contact_class_tab);
        // Moving to page 1 and draining the looper makes the ViewPager create the merge tab's
        // child fragment, which is then found by type.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment merge = page.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContactMergeFragment).findFirst().get();
        merge.requireView().findViewById(R.id.btn_commit).performClick();
        // Only the missing e-mail goes in, into the phone's own raw contact of 李四.
        await(() -> phone.rows.size() == 1);
        ContentValues row = phone.rows.get(0);
        assertEquals(80L, (long) row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        assertEquals("lisi@example.org", row.getAsString(Email.ADDRESS));
    }
}
