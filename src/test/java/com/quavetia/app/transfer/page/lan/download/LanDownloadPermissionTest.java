/*
 * One Robolectric test builds a local task record, opens the download page on it with the
 * load-task action, and accepts the app's permission dialog. It then answers the notification
 * request with a denial and checks that a toast appears and that the page stays open.
 */
package com.quavetia.app.transfer.page.lan.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivityTest;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import storage.TransResourceDir;
import storage.TransTaskDir;

/** The shared permission flow on the PC download page: a refused notification permission is told. */
@RunWith(RobolectricTestRunner.class)
public class LanDownloadPermissionTest {

    @Test
    public void refusedNotificationsAreToldAndThePageStays() throws Exception {
        // The task directory is created for the local device and a share path. Only its database
        // id reaches the page, through the intent.
        TransTaskDir task = TransTaskDir.create(null, TransResourceDir.create().time, DeviceInfo.local(), "/share/a", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanDownloadActivity.class)
                .setAction("LanDownloadActivity.load.task").putExtra("task.id", (long) task.task.getId());
        LanDownloadActivity page = Robolectric.buildActivity(LanDownloadActivity.class, intent).setup().get();

        // The helper from the contact test taps confirm on the app's permission dialog, which is
        // what leads to the system request read on the next line.
        ContactTransActivityTest.pressPermissionDialog(page, R.id.btn_confirm);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        String[] notify = {Manifest.permission.POST_NOTIFICATIONS};
        assertArrayEquals(notify, asked.requestedPermissions);
        // Robolectric does not answer permission requests, so the denial is passed in by hand with
        // the same request code the page used.
        page.onRequestPermissionsResult(asked.requestCode, notify, new int[]{PackageManager.PERMISSION_DENIED});
        // The toast is shown from posted work, so the main looper must run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您未打开通知权限\n为保持下载不中断，请勿离开本页面", ShadowToast.getTextOfLatestToast());
        // A denied permission only warns; the page must not close.
        assertFalse(page.isFinishing());
    }
}
