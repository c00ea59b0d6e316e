/*
 * Checks UpdateActivity, reached from the about page that the user centre's row opens, after
 * UserCentre.runStart has stored the update. The first test downloads the package from the
 * backend, follows the progress bar to 100 and checks that the installer intent carries the
 * FileProvider URI of a file holding the backend's bytes. The second test stops the backend first.
 * It expects a toast, the download button offered again and an empty update folder. The third
 * places a package in the update folder beforehand and expects the install button at once. A
 * static FileProvider cache is cleared before each test.
 */
package com.quavetia.app.transfer.page.update;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavetia.app.transfer.TestSupport;
import com.quavetia.app.transfer.page.uc.UserCentre;
import com.quavetia.app.wykc.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import app.App;
import app.files.FileUris;

/** The update the start stored, downloaded with progress, then handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * Backend for the test. It serves the package bytes and can be stopped.
     */
    @Rule
    public final TestSupport.Backend backend = new TestSupport.Backend();

    @Before
    public void clearFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static map, and each test has a data folder of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is reached by reflection. Without clearing
        // it, a root from an earlier test's data folder would be reused when building URIs.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void downloadsTheStoredUpdateAndInstallsIt() throws Exception {
        UserCentre.runStart();
        // the about page's update card sends the intent
        android.app.Activity about = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_8));
        about.findViewById(R.id.update_version_layout).performClick();
        UpdateActivity update = UserCentre.open(shadowOf(about).getNextStartedActivity());
        // The version name shown is the one from the update record that the start stored.
        assertEquals("发现新版本 2.1.10", ((TextView) update.findViewById(R.id.update_version)).getText().toString());

        update.findViewById(R.id.update_download).performClick();
        // The install layout appears only when the download has finished, and the progress bar
        // must then read 100.
        await(() -> update.findViewById(R.id.update_install_layout).getVisibility() == View.VISIBLE);
        assertEquals(100, update.binding.progressBar.getProgress());

        update.findViewById(R.id.update_install).performClick();
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = update.viewModel.installFile;
        // The intent's data must be the FileProvider URI of the view model's file. The file must
        // hold exactly the bytes the backend served.
        assertEquals(FileUris.getUri(update, apk), install.getData());
        assertArrayEquals(backend.server.apkBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedDownloadSaysWhyAndOffersItAgain() throws Exception {
        UserCentre.runStart();
        android.app.Activity about = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_8));
        about.findViewById(R.id.update_version_layout).performClick();
        UpdateActivity update = UserCentre.open(shadowOf(about).getNextStartedActivity());
        // Stopped after the page opens, so only the download fails.
        backend.server.stop();

        update.findViewById(R.id.update_download).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_download_layout).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.update_install_layout).getVisibility());
        // A failed download leaves no file behind in the update folder.
        assertEquals(0, App.Holder.INSTANCE.updateDirs.dir.list().length);
    }

    @Test
    public void downloadedPackageIsOfferedAtOnce() throws Exception {
        UserCentre.runStart();
        // A file under this name, already in the update folder before the page opens, is taken as
        // a finished download.
        File apk = new File(App.Holder.INSTANCE.updateDirs.dir, "update-20110.apk");
        Files.write(apk.toPath(), backend.server.apkBytes());
        android.app.Activity about = UserCentre.open(UserCentre.tapRow(R.id.opt_bar_8));
        about.findViewById(R.id.update_version_layout).performClick();
        UpdateActivity update = UserCentre.open(shadowOf(about).getNextStartedActivity());

        // No download is offered; install works at once with the file written above.
        assertEquals(View.GONE, update.findViewById(R.id.update_download_layout).getVisibility());
        update.findViewById(R.id.update_install).performClick();
        assertEquals(FileUris.getUri(update, apk), shadowOf(update).getNextStartedActivity().getData());
    }
}
