/*
 * Robolectric tests that drive the PC download flow from start to finish, using a backend rule and
 * a PC share whose host, directory and login come from system properties. Each test first writes
 * its files into the share directory. pickAndConfirm then signs in through the backend, opens the
 * share with LanPcBrowserTest.openShare, switches the browser into selection mode, taps each named
 * file and confirms. It returns the scan activity for inspection. openDownload turns the intent
 * that the scan started into a running download activity with LanTransService bound by hand, and
 * results are read back through TransResults by task id and resource type.
 */
package com.quavetia.app.transfer.page.lan.download;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.lan.scan.LanPcBrowserTest.names;
import static com.quavetia.app.transfer.page.lan.scan.LanPcBrowserTest.openShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;
import com.quavetia.app.transfer.widget.InputEditor;
import com.quavetia.app.wykc.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import account.AccountRepository;
import app.auth.AuthRepository;
import app.lan.pcbrowser.LanPcBrowserFragment;
import dao.TransResults;
import model.TransResourceType;

/** A signed-in user picks a file on the PC, confirms, and the download screen brings it in. */
@RunWith(RobolectricTestRunner.class)
public class LanDownloadActivityTest {
    /**
     * Read once at class load. It must be the same host that openShare writes to the config, so
     * that AuthRepository reads and writes of the login use the same key.
     */
    static final String HOST = System.getProperty("wykc.pc.host");
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void overOneHundredMibNeedsVip() throws Exception {
        // The try-with-resources closes the file before the share is listed, so the listing sees
        // its final length.
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(
                new File(System.getProperty("wykc.pc.dir"), "big.bin"), "rw")) {
            // 100 × 1024 × 1024 + 1 = 104,857,601 bytes, which is one byte past 100 MiB, so the
            // file sits just over the limit rather than at it.
            big.setLength(100L * 1024 * 1024 + 1);
        }
        LanScanActivity scan = pickAndConfirm("big.bin");
        // A VipAlert fragment on the scan page, together with no started activity on the next
        // line, shows that the download never began.
        assertTrue(scan.getSupportFragmentManager().findFragmentByTag("VipAlert") != null);
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void downloadsAPickedFile() throws Exception {
        Files.write(new File(System.getProperty("wykc.pc.dir"), "notes.txt").toPath(), "pc notes".getBytes());
        // The test expects this four-byte file to be counted under TransResourceType.media and
        // notes.txt under TransResourceType.file, as the two lookups below check.
        Files.write(new File(System.getProperty("wykc.pc.dir"), "photo.png").toPath(), new byte[]{(byte) 0x89, 0x50, 0x4e, 0x47});
        LanScanActivity scan = pickAndConfirm("notes.txt", "photo.png");
        Intent start = shadowOf(scan).getNextStartedActivity();
        assertEquals("LanDownloadActivity.start", start.getAction());
        // Falls back to -1 if the extra is absent, which would make the TransResults lookups below
        // find nothing.
        long taskId = start.getLongExtra("task.id", -1);
        LanDownloadActivity download = openDownload(start);
        // await polls until the success layout shows, which only happens once the whole task has
        // finished.
        await(() -> download.binding.successLayout.getVisibility() == View.VISIBLE);
        // Results are stored per resource type, so one task with two picks gives one row under
        // file and one under media, and each must be marked successful.
        List<TransResult> results = TransResults.list(taskId, TransResourceType.file);
        assertEquals(1, results.size());
        assertTrue(results.get(0).getSuccess());
        List<TransResult> media = TransResults.list(taskId, TransResourceType.media);
        assertEquals(1, media.size());
        assertTrue(media.get(0).getSuccess());
    }

    @Test
    public void aRefusedLoginAsksForItAndTheNewOneIsUsed() throws Exception {
        Files.write(new File(System.getProperty("wykc.pc.dir"), "notes.txt").toPath(), "pc notes".getBytes());
        LanScanActivity scan = pickAndConfirm("notes.txt");
        Intent start = shadowOf(scan).getNextStartedActivity();
        // The PC's password changed after the files were picked.
        AuthRepository.saveAuth(HOST, System.getProperty("wykc.pc.user"), "old-password");
        LanDownloadActivity download = openDownload(start);
        // The refusal shows the auth widget with the error tip instead of failing the task.
        await(() -> download.binding.authWidget.getVisibility() == View.VISIBLE);
        assertEquals("未知用户或密码错误",
                ((android.widget.TextView) download.findViewById(R.id.action_tip)).getText().toString());

        ((InputEditor) download.findViewById(R.id.auth_login_name_layout)).setValue(System.getProperty("wykc.pc.user"));
        ((InputEditor) download.findViewById(R.id.auth_login_pwd_layout)).setValue(System.getProperty("wykc.pc.pwd"));
        // Confirming the new credentials resumes the same download, which must reach the success
        // layout.
        download.findViewById(R.id.auth_btn_confirm).performClick();
        await(() -> download.binding.successLayout.getVisibility() == View.VISIBLE);
        // The stored password is replaced by the one typed in, so later connections use it.
        assertEquals(System.getProperty("wykc.pc.pwd"), AuthRepository.getAuth(HOST).getPwd());
    }

    /** Signs in, opens the PC's share, selects the files and confirms the download. */
    LanScanActivity pickAndConfirm(String... names) throws Exception {
        // blockingGet waits for the backend user, so the account is signed in before any page
        // opens.
        AccountRepository.Holder.INSTANCE.onLogin(AccountRepository.Holder.INSTANCE.api
                .fetchUser(backend.server.issueWxCode()).blockingGet());

        // openShare has already tapped "share". The await waits until every requested name appears
        // among the laid-out rows.
        LanScanActivity scan = openShare();
        RecyclerView files = scan.findViewById(R.id.file_list);
        await(() -> names(files).containsAll(List.of(names)));
        LanPcBrowserFragment browser = (LanPcBrowserFragment) scan.getSupportFragmentManager().findFragmentByTag("browser");
        // This menu item switches the browser into selection mode, as LanPcBrowserTest checks by
        // the download bar appearing.
        browser.onOptionsItemSelected(new RoboMenuItem(1000));
        for (String name : names) {
            // names re-lays out the list on each call. A name that is not among the laid-out
            // children gives index -1, getChildAt then returns null, and the click throws.
            files.getChildAt(names(files).indexOf(name)).performClick();
        }
        scan.findViewById(R.id.btn_download_confirm).performClick();
        // Idling runs whatever the confirm tap posted, such as the VIP alert or the start of the
        // download activity, before the caller inspects the page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return scan;
    }

    /** The download screen as the app starts it, with the service bound as Android would bind it. */
    static LanDownloadActivity openDownload(Intent start) {
        long taskId = start.getLongExtra("task.id", -1);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front so the page does not stop at the notification prompt
        // that LanDownloadPermissionTest exercises.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric does not bind services by itself. The service is created here, and the
        // binder that onBind returns is registered for its component, so the activity's
        // bindService receives it. The action carries the task id; for example, task 7 gives
        // ACTION_BIND_DOWNLOAD + "7".
        LanTransService service = Robolectric.buildService(LanTransService.class).create().get();
        Intent bind = new Intent(app, LanTransService.class)
                .setAction(LanTransService.ACTION_BIND_DOWNLOAD + taskId).putExtra("key.taskId", taskId);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LanTransService.class),
                service.onBind(bind));
        // setup runs the lifecycle through resume, so the binder must be registered before this
        // line.
        return Robolectric.buildActivity(LanDownloadActivity.class, start).setup().get();
    }
}
