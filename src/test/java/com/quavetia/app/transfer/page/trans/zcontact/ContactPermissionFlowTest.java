package com.quavetia.app.transfer.page.trans.zcontact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import storage.TransResourceDir;

/**
 * The shared permission flow, on the contacts picker: the dialog says what is asked, either of its
 * buttons asks the system, then refused or granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPermissionFlowTest {
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private static ContactTransActivity openPicker(int button) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.select").putExtra("edit.time", TransResourceDir.create().time);
        ContactTransActivity page = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        ViewGroup list = permissionDialog(page).requireView().findViewById(R.id.permission_list_layout);
        assertEquals("读取联系人", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals(2, list.getChildCount());
        assertNull(shadowOf(page).getLastRequestedPermission());
        pressPermissionDialog(page, button);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(CONTACTS, asked.requestedPermissions);
        return page;
    }

    private static DialogFragment permissionDialog(FragmentActivity page) {
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PermissionRequest");
    }

    /** Presses a button of the permission dialog that the page shows. */
    public static void pressPermissionDialog(FragmentActivity page, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        permissionDialog(page).requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedClosesThePageAndGrantedGoesOn() throws Exception {
        ContactTransActivity refused = openPicker(R.id.btn_cancel);
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode, CONTACTS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        ContactTransActivity granted = openPicker(R.id.btn_confirm);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        granted.onRequestPermissionsResult(shadowOf(granted).getLastRequestedPermission().requestCode, CONTACTS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(granted.isFinishing());
        assertNotNull(granted.getSupportFragmentManager().findFragmentByTag("SelectFragment"));
    }
}
