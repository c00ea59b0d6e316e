/*
 * Tests of the contacts picker in select mode. TableProvider backs the ContactsContract authority,
 * and addContact fills it through the content resolver. Without the permissions, the page shows
 * its own "PermissionRequest" dialog before asking the system. Once granted, it lists the phone's
 * contacts in the list, and confirming saves the picked ones into the TransResourceDir named by
 * the edit time. Further tests cover a transfer that cannot be opened, and the reading rules for
 * deleted, empty and repeated rows and for name order.
 */
package com.quavetia.app.transfer.page.trans.zcontact;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.TableProvider;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import model.TransResourceType;
import storage.TransResourceDir;

/** The contacts picker saves the picked contacts into the transfer. */
@RunWith(RobolectricTestRunner.class)
public class ContactTransActivityTest {

    /**
     * Shorthand for a contact that is not deleted and has one phone number.
     */
    static void addContact(ContentResolver resolver, String name, String phone) {
        addContact(resolver, name, 0, phone);
    }

    /**
     * Inserts a raw contact with the given DELETED flag, then a StructuredName row and one mobile
     * phone row per number, all tied to the new raw id. With no numbers, only the name row exists;
     * a repeated number gives identical phone rows.
     */
    static void addContact(ContentResolver resolver, String name, int deleted, String... phones) {
        ContentValues rawValues = new ContentValues();
        rawValues.put(ContactsContract.RawContacts.DELETED, deleted);
        Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, rawValues);
        // The new raw id is read from the last path segment of the URI that insert returns.
        long rawId = Long.parseLong(raw.getLastPathSegment());
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        for (String phone : phones) {
            values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, phone);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    @Test
    public void picksContactsIntoTransfer() throws Exception {
        TableProvider.install(ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Bob is added before Alice, so Alice coming first in the saved list shows the sort by
        // name and not insert order.
        addContact(resolver, "Bob", "13800000002");
        addContact(resolver, "Alice", "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TransResourceDir res = TransResourceDir.create();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.select").putExtra("edit.time", res.time);
        Activity activity = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        View selectAll = activity.findViewById(R.id.btn_select_all);
        selectAll.performClick();
        activity.findViewById(R.id.btn_select_sure).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        TransResourceDir saved = TransResourceDir.open(res.time);
        assertEquals(2, saved.getContacts().size());
        // Saved contacts are sorted by name, so Alice is first.
        assertEquals("Alice", saved.getContacts().get(0).getName());
        assertEquals(2, saved.resource.getData(TransResourceType.contact).getCount());
    }

    /** Presses a button of the permission dialog that the page shows. */
    public static void pressPermissionDialog(FragmentActivity page, int button) {
        // Draining before the lookup lets the dialog fragment's commit run; draining after lets
        // the button's work run.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PermissionRequest"))
                .requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's own request: its dialog lists what is asked, and either button asks the system;
     * refused, the picker closes; granted, it lists the contacts.
     */
    @Test
    public void contactsPermissionRequest() throws Exception {
        TableProvider.install(ContactsContract.AUTHORITY);
        addContact(RuntimeEnvironment.getApplication().getContentResolver(), "Alice", "13800000001");
        TransResourceDir res = TransResourceDir.create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.select").putExtra("edit.time", res.time);
        // The order matters: it is compared with the order of the system request.
        String[] names = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        // No permission is granted here, so setup shows the app's dialog instead of the list.
        ContactTransActivity refused = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup asked = ((DialogFragment) refused.getSupportFragmentManager().findFragmentByTag("PermissionRequest"))
                .requireView().findViewById(R.id.permission_list_layout);
        // One entry per permission asked for, read-contacts first.
        assertEquals(2, asked.getChildCount());
        assertEquals("读取联系人", ((TextView) asked.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        // Nothing is asked of the system until a dialog button is pressed.
        assertNull(shadowOf(refused).getLastRequestedPermission());
        // Even the cancel button goes on to the system request.
        pressPermissionDialog(refused, R.id.btn_cancel);
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Arrays.asList(names), Arrays.asList(request.requestedPermissions));
        // 0 and -1 are PackageManager's granted and denied codes. With write refused, the picker
        // finishes without ever adding its select fragment.
        refused.onRequestPermissionsResult(request.requestCode, names, new int[] {0, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("SelectFragment"));

        ContactTransActivity granted = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        pressPermissionDialog(granted, R.id.btn_confirm);
        request = shadowOf(granted).getLastRequestedPermission();
        // Granted in the shadow too, so the page's own permission checks agree with the result
        // array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        granted.onRequestPermissionsResult(request.requestCode, names, new int[] {0, 0});
        await(() -> {
            RecyclerView list = granted.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        assertFalse(granted.isFinishing());
    }

    /** A transfer that cannot be opened: the error dialog, and the picker closes with it. */
    @Test
    public void missingTransferShowsErrorAndCloses() {
        TableProvider.install(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.select").putExtra("edit.time", 42L);
        ContactTransActivity activity = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The error dialog is found under the tag "error" in the parent manager of the select
        // fragment.
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SelectFragment").getParentFragmentManager().findFragmentByTag("error");
        assertEquals("加载备份数据出错",
                ((TextView) error.requireView().findViewById(R.id.dialog_tip)).getText().toString());
        // The picker stays open while the error dialog shows and finishes only once it is
        // dismissed.
        assertFalse(activity.isFinishing());
        error.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Deleted raw contacts and contacts without rows are left out, a repeated row is kept once,
     * and the list and the saved contacts go by the names' pinyin.
     */
    @Test
    public void readsAndSortsPhoneContacts() throws Exception {
        TableProvider.install(ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // 张三 has the same number twice, 王五 is marked deleted, 赵六 has only a name row, and 李四 is an
        // ordinary contact.
        addContact(resolver, "张三", 0, "13800000003", "13800000003");
        addContact(resolver, "王五", 1, "13800000005");
        addContact(resolver, "赵六", 0);
        addContact(resolver, "李四", 0, "13800000004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TransResourceDir res = TransResourceDir.create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.select").putExtra("edit.time", res.time);
        Activity activity = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        // Only 张三 and 李四 are listed; the deleted 王五 and the number-less 赵六 are dropped.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_select_sure).performClick();

        List<Contact> saved = TransResourceDir.open(res.time).getContacts();
        // Pinyin order puts li (李四) before zhang (张三), which is the reverse of insert order.
        assertEquals("李四", saved.get(0).getName());
        assertEquals("张三", saved.get(1).getName());
        // The two identical phone rows of 张三 come back as one entry in the raw contact's data
        // list.
        assertEquals(1, saved.get(1).getRaws().get(0).getDataList().size());
    }
}
