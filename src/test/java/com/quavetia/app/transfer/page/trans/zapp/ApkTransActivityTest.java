/*
 * Robolectric tests that drive the app picker against a shadow package manager, then reopen the
 * saved transfer directory to check what was stored. install registers packages whose apk is a
 * temp file of a chosen byte size, so the stored size can be checked against known totals. Each
 * test opens the picker through editIntent, which names the transfer by its creation time, and
 * waits for the list to load. It then clicks select-all and confirm, drains the main looper, and
 * reads back the apps, their count, size and estimate through TransResourceDir.
 */
package com.quavetia.app.transfer.page.trans.zapp;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.TransResourceType;
import storage.TransResourceDir;

/** The app picker saves the picked user apps, sorted by name, into the transfer. */
@RunWith(RobolectricTestRunner.class)
public class ApkTransActivityTest {

    /**
     * Registers one package with the shadow package manager. Its sourceDir points at a new temp
     * file of size zero bytes, which gives the app a known size: the 3000 and 1000 bytes of the
     * two user apps below add up to the 4000 that the saved size must reach. Passing FLAG_SYSTEM
     * in flags marks it as a system app.
     */
    static void install(String pkg, String label, int size, int flags) throws Exception {
        File apk = File.createTempFile(pkg, ".apk");
        Files.write(apk.toPath(), new byte[size]);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void picksUserAppsIntoTransfer() throws Exception {
        // Zeta is installed before Alpha, so only a sort by name can put alpha first. The third
        // package carries FLAG_SYSTEM and must not reach the saved list.
        install("org.example.zeta", "Zeta", 3000, 0);
        install("org.example.alpha", "Alpha", 1000, 0);
        install("org.example.sys", "System", 500, ApplicationInfo.FLAG_SYSTEM);
        TransResourceDir res = TransResourceDir.create();

        Activity activity = Robolectric.buildActivity(ApkTransActivity.class, editIntent(res.time)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so this waits for the adapter and at least the two user
        // apps. The real count is read back as total, and every later check compares against it
        // rather than against 2.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        int total = list.getAdapter().getItemCount();
        // The page's own title, not the app's name that the window title would put there.
        assertEquals(activity.getString(R.string.title_app_edit),
                ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // Select-all and confirm post their UI work, so the main looper is drained before the
        // confirm label is read; the label shows picked over total inside the brackets.
        activity.findViewById(R.id.btn_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定( " + total + "/" + total + " )",
                ((TextView) activity.findViewById(R.id.btn_select_sure)).getText().toString());
        activity.findViewById(R.id.btn_select_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A changed selection finishes the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Reopens the transfer from disk under the same time key, so these checks see what was
        // written and not the activity's memory.
        TransResourceDir saved = TransResourceDir.open(res.time);
        List<AppInfo> apps = saved.getApps();
        assertEquals(total, apps.size());
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) names.add(app.getPackageName());
        assertFalse(names.contains("org.example.sys"));
        // Alpha comes before Zeta although it was installed second, which shows the sort by name.
        assertTrue(names.indexOf("org.example.alpha") < names.indexOf("org.example.zeta"));
        // Saved indexes start at zero.
        assertEquals(0, apps.get(0).getIndex());
        TransData data = saved.resource.getData(TransResourceType.apk);
        assertEquals(total, data.getCount());
        // The size is at least the sum of the two user apk files, 3000 + 1000. The estimate is
        // only bounded from below.
        assertTrue(data.getSize() >= 4000);
        assertTrue(data.getEstimateTime() >= 1200);
    }

    /** Turning the phone keeps one picker on the page. */
    @Test
    public void rotationKeepsOnePicker() throws Exception {
        // recreate() rebuilds the activity as a configuration change would. Exactly one fragment
        // must sit in fragment_root afterwards, so the rebuilt page has to reuse the restored
        // picker and not add a second one.
        ApkTransActivity turned = Robolectric.buildActivity(ApkTransActivity.class,
                editIntent(TransResourceDir.create().time)).setup().recreate().get();
        int pickers = 0;
        for (androidx.fragment.app.Fragment f : turned.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_root) pickers++;
        }
        assertEquals(1, pickers);
    }

    /** The picker for the transfer being edited at the given time. */
    static Intent editIntent(long time) {
        // The action and the edit.time extra select edit mode for the transfer created at that
        // time.
        return new Intent(RuntimeEnvironment.getApplication(), ApkTransActivity.class)
                .setAction("ActivityEditorApp.action.edit").putExtra("edit.time", time);
    }

    /**
     * Builds and sets up the picker for the given transfer, then waits until the list holds at
     * least two rows before returning it.
     */
    static ApkTransActivity open(long time) throws Exception {
        ApkTransActivity activity = Robolectric.buildActivity(ApkTransActivity.class, editIntent(time)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() >= 2);
        return activity;
    }

    /**
     * The saved apps come back selected; confirming them unchanged cancels, and clearing the
     * selection saves an empty list with no estimate.
     */
    @Test
    public void unchangedSelectionCancelsAndClearedSavesNothing() throws Exception {
        // First session: pick everything and save, then snapshot meta.json so the cancelled
        // session below can be shown to leave it byte for byte unchanged.
        install("org.example.alpha", "Alpha", 1000, 0);
        TransResourceDir res = TransResourceDir.create();
        ApkTransActivity first = open(res.time);
        first.findViewById(R.id.btn_select_all).performClick();
        first.findViewById(R.id.btn_select_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int total = TransResourceDir.open(res.time).getApps().size();
        String meta = new String(Files.readAllBytes(new File(res.dir, "meta.json").toPath()));

        // On reopening, the saved apps come back already selected, so the select-all button shows
        // its deselect label.
        ApkTransActivity again = open(res.time);
        TextView selectAll = again.findViewById(R.id.btn_select_all);
        assertEquals("取消全选", selectAll.getText().toString());
        // Confirming without a change finishes with RESULT_CANCELED and does not rewrite
        // meta.json.
        again.findViewById(R.id.btn_select_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        assertEquals(meta, new String(Files.readAllBytes(new File(res.dir, "meta.json").toPath())));

        ApkTransActivity cleared = open(res.time);
        // With everything selected, select-all toggles to clearing the selection, so the label
        // reads 0 of total.
        cleared.findViewById(R.id.btn_select_all).performClick();
        assertEquals("确定( 0/" + total + " )",
                ((TextView) cleared.findViewById(R.id.btn_select_sure)).getText().toString());
        cleared.findViewById(R.id.btn_select_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(cleared).getResultCode());
        TransResourceDir saved = TransResourceDir.open(res.time);
        // An empty pick is still saved with RESULT_OK, and the apk entry drops to zero count, size
        // and estimate.
        assertEquals(0, saved.getApps().size());
        TransData data = saved.resource.getData(TransResourceType.apk);
        assertEquals(0, data.getCount());
        assertEquals(0, data.getSize());
        assertEquals(0, data.getEstimateTime());
    }
}
