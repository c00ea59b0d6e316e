package com.quavetia.app.transfer.page.trans.zcontact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import storage.TransResourceDir;

/** The shared permission flow, on the contacts picker: asked, then refused or granted. */
@RunWith(RobolectricTestRunner.class)
public class ContactPermissionFlowTest {
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    private static ContactTransActivity openPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTransActivity.class)
                .setAction("ContactSelectActivity.action.select").putExtra("edit.time", TransResourceDir.create().time);
        ContactTransActivity page = Robolectric.buildActivity(ContactTransActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(CONTACTS, asked.requestedPermissions);
        return page;
    }

    @Test
    public void refusedClosesThePageAndGrantedGoesOn() throws Exception {
        ContactTransActivity refused = openPicker();
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode, CONTACTS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        ContactTransActivity granted = openPicker();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        granted.onRequestPermissionsResult(shadowOf(granted).getLastRequestedPermission().requestCode, CONTACTS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(granted.isFinishing());
        assertNotNull(granted.getSupportFragmentManager().findFragmentByTag("SelectFragment"));
    }
}
