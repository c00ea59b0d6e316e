/*
 * Checks the received-apps screen. Each test builds a ReceivedTask of apk items, writes four bytes
 * for each downloaded app, records its path with saved, then opens ApkTransActivity by the task's
 * id and reads the rows. The first test checks that a single downloaded app is listed and that
 * tapping it starts an activity with the package-archive MIME type. The second gives the phone
 * installed versions through the shadow package manager. Of its three rows, only the one that is
 * downloaded and newer than the installed version starts the installer.
 */
package com.quavetia.app.transfer.page.trans.zapp;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.ReceivedTask;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import model.TransResourceType;

/** The received apps are listed and a row starts the package installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    @Test
    public void rowStartsInstaller() throws Exception {
        AppInfo info = new AppInfo();
        info.setIndex(0);
        info.setName("记事本");
        info.setPackageName("org.example.notes");
        info.setVersionName("1.2");
        info.setVersionCode(12);
        info.setSize(4);
        ReceivedTask task = ReceivedTask.of(TransResourceType.apk, List.of(info), 4);
        File apk = task.dir.getDownloadFile(info, false);
        // The four bytes match the size 4 set on the AppInfo above.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // Records the written file against the app's srcIndex, marking that app as downloaded in
        // the task.
        task.saved(TransResourceType.apk, AppInfo.srcIndex(info), apk.getAbsolutePath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkTransActivity.class)
                .setAction("ActivityEditorApp.action.view.install").putExtra("task.id", task.id);
        ApkTransActivity activity = Robolectric.buildActivity(ApkTransActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Rows are bound asynchronously, so the test waits for exactly one child.
        await(() -> list.getChildCount() == 1);
        assertEquals("记事本", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent is recognized by its APK MIME type alone; its component is not
        // checked.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Builds a bare AppInfo whose display name is its package name; no size or version name is
     * set.
     */
    private static AppInfo app(int index, String pkg, long versionCode) {
        AppInfo info = new AppInfo();
        info.setIndex(index);
        info.setName(pkg);
        info.setPackageName(pkg);
        info.setVersionCode(versionCode);
        return info;
    }

    /**
     * Installs a package with this version code on Robolectric's package manager; sourceDir is
     * only a string, and no file is written there.
     */
    private static void installOnPhone(String pkg, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void onlyADownloadedAppNewerThanThePhonesOpensTheInstaller() throws Exception {
        List<AppInfo> apps = List.of(app(0, "org.example.same", 7), app(1, "org.example.older", 7),
                app(2, "org.example.waiting", 3));
        ReceivedTask task = ReceivedTask.of(TransResourceType.apk, apps, 0);
        // Only the first two apps get a file; the third stays undownloaded.
        for (AppInfo info : apps.subList(0, 2)) {
            File apk = task.dir.getDownloadFile(info, false);
            Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
            task.saved(TransResourceType.apk, AppInfo.srcIndex(info), apk.getAbsolutePath());
        }
        // "same" matches its received code 7, "older" is at 5 against a received 7, and "waiting"
        // is not installed at all.
        installOnPhone("org.example.same", 7);
        installOnPhone("org.example.older", 5);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkTransActivity.class)
                .setAction("ActivityEditorApp.action.view.install").putExtra("task.id", task.id);
        ApkTransActivity activity = Robolectric.buildActivity(ApkTransActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The wait covers both the three rows and the first row's installed tip, since the tips
        // may be filled in after the rows appear.
        await(() -> list.getChildCount() == 3 && "已安装".equals(tip(list, 0)));
        assertEquals("点击升级 5->7", tip(list, 1));
        assertEquals("传输中", tip(list, 2));

        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        // Neither the same-version row nor the undownloaded row queues any activity start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A second null shows that the upgrade click started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String tip(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.installed_tip)).getText().toString();
    }
}
