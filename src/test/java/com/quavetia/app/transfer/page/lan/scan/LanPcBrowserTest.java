/*
 * Robolectric tests of the PC browser inside LanScanActivity, run against an SMB share whose host,
 * directory and login come from system properties. The listed PC hosts are set through the
 * L_LAN_PC_HOSTS preference. Its static helpers are also used by the download and upload tests:
 * openShare stores the login, opens the first listed device and enters "share"; logIn fills in and
 * submits the auth form; names reads the visible rows' file names; and layout runs pending
 * main-looper work and lays a view out at 1080×1920 so RecyclerView creates its rows. Rows are
 * found by looking up a name's index, so the tests never depend on listing order.
 */
package com.quavetia.app.transfer.page.lan.scan;

import static com.quavetia.app.transfer.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.widget.InputEditor;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.auth.AuthRepository;
import config.ConfigStore;

/** A PC of the setting opens, asks for a login, takes only the right one, and is browsed. */
@RunWith(RobolectricTestRunner.class)
public class LanPcBrowserTest {
    /**
     * This must be the same host the download and upload tests read, because openShare stores the
     * login under it.
     */
    static final String HOST = System.getProperty("wykc.pc.host");

    @Test
    public void logInAndBrowseTheShare() throws Exception {
        File share = new File(System.getProperty("wykc.pc.dir"));
        // mkdirs returns false when the folder already exists. The result is ignored, so a folder
        // left by an earlier run is fine.
        new File(share, "photos").mkdirs();
        Files.write(new File(share, "photos/a.txt").toPath(), "a".getBytes());
        Files.write(new File(share, "readme.txt").toPath(), "hello".getBytes());
        // commit writes synchronously, so the activity built next already sees the host.
        ConfigStore.Holder.INSTANCE.preferences.edit().putString("L_LAN_PC_HOSTS", HOST).commit();

        LanScanActivity scan = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        RecyclerView devices = scan.findViewById(R.id.lan_device_list);
        // Only one host is configured, so after layout it is child 0 of the device list.
        layout(devices);
        devices.getChildAt(0).performClick();
        // The auth layout may not be inflated yet, so the null check comes first and avoids a
        // NullPointerException while polling.
        await(() -> scan.findViewById(R.id.auth_layout) != null
                && scan.findViewById(R.id.auth_layout).getVisibility() == View.VISIBLE);

        // With a wrong password, loading ends but the auth form stays up and shows the input tip
        // instead of the file list.
        logIn(scan, System.getProperty("wykc.pc.user"), "wrong");
        await(() -> scan.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.auth_layout).getVisibility());
        assertEquals(scan.getString(R.string.tip_lan_user_input),
                ((TextView) scan.findViewById(R.id.action_tip)).getText().toString());

        // The correct login lists the PC's root, where "share" appears, hides the form and stores
        // the password for HOST.
        logIn(scan, System.getProperty("wykc.pc.user"), System.getProperty("wykc.pc.pwd"));
        RecyclerView files = scan.findViewById(R.id.file_list);
        await(() -> names(files).contains("share"));
        assertEquals(View.GONE, scan.findViewById(R.id.auth_layout).getVisibility());
        assertEquals(System.getProperty("wykc.pc.pwd"), AuthRepository.getAuth(HOST).getPwd());

        assertEquals(View.VISIBLE, files.getVisibility());
        // The test goes into share and then into photos. equals with a single-item list proves
        // that only that folder's contents are shown.
        files.getChildAt(names(files).indexOf("share")).performClick();
        await(() -> names(files).contains("readme.txt") && names(files).contains("photos"));
        files.getChildAt(names(files).indexOf("photos")).performClick();
        await(() -> names(files).equals(List.of("a.txt")));
        // Back goes up one level, to the share listing, rather than leaving the page.
        scan.onBackPressed();
        await(() -> names(files).contains("readme.txt"));
    }

    @Test
    public void selectionModeSwapsUploadForTheDownloadBar() throws Exception {
        Files.write(new File(System.getProperty("wykc.pc.dir"), "readme.txt").toPath(), "hello".getBytes());
        Files.write(new File(System.getProperty("wykc.pc.dir"), "notes.txt").toPath(), "n".getBytes());
        new File(System.getProperty("wykc.pc.dir"), "docs").mkdirs();
        LanScanActivity scan = openShare();
        RecyclerView files = scan.findViewById(R.id.file_list);
        await(() -> names(files).contains("readme.txt"));
        app.lan.pcbrowser.LanPcBrowserFragment browser = (app.lan.pcbrowser.LanPcBrowserFragment)
                scan.getSupportFragmentManager().findFragmentByTag("browser");
        // Before selection mode the upload button shows and the download bar is hidden.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.btn_download_layout).getVisibility());

        // The same menu item the download tests use to start selecting. Idling lets the button
        // swap take effect.
        browser.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, scan.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_download_layout).getVisibility());
        assertEquals(View.VISIBLE, files.getVisibility());
        files.getChildAt(names(files).indexOf("readme.txt")).performClick();
        // A tap in selection mode adds one key instead of opening the file.
        assertTrue(browser.selectionModel.selectedKeys.size() == 1);
        // 全选 adds the listing's files, not its folders.
        scan.findViewById(R.id.btn_download_all).performClick();
        List<String> picked = new ArrayList<>();
        // selectedItems maps each key to its entry, and displayName is what the list shows.
        browser.selectionModel.selectedItems.values().forEach(f -> picked.add(f.displayName));
        assertTrue(picked.contains("readme.txt") && picked.contains("notes.txt") && !picked.contains("docs"));

        // Cancel empties the selection and brings the upload button back, leaving the list
        // visible.
        scan.findViewById(R.id.btn_download_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.selectionModel.selectedKeys.isEmpty());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.VISIBLE, files.getVisibility());
    }

    @Test
    public void tappingAnImageOfThePcPreviewsIt() throws Exception {
        // ImageIO writes a real 40×30 PNG, so the preview has a picture it can decode.
        java.awt.image.BufferedImage png = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(png, "png", new File(System.getProperty("wykc.pc.dir"), "a.png"));
        LanScanActivity scan = openShare();
        RecyclerView files = scan.findViewById(R.id.file_list);
        await(() -> names(files).contains("a.png"));

        files.getChildAt(names(files).indexOf("a.png")).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.img_preview_layout).getVisibility());
        android.widget.ImageView preview = scan.findViewById(R.id.img_preview_img);
        // The whole window is laid out on every poll, so the preview view has a size and the image
        // load can complete. The assertion below compares cross-products: for example, an 80×60
        // drawable gives 40·60 = 30·80 = 2400.
        await(() -> { layout(scan.getWindow().getDecorView()); return preview.getDrawable() != null; });
        // Glide scales the 40×30 picture to the view; its shape stays.
        assertEquals(40 * preview.getDrawable().getIntrinsicHeight(), 30 * preview.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPcThatDoesNotAnswerShowsTheFailPage() throws Exception {
        // The test side's own end of the link: no SMB server listens there.
        ConfigStore.Holder.INSTANCE.preferences.edit().putString("L_LAN_PC_HOSTS", "10.231.0.1").commit();
        // Opening the device only shows the fail page after the connection attempt ends, so the
        // test polls for it.
        LanScanActivity scan = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        RecyclerView devices = scan.findViewById(R.id.lan_device_list);
        layout(devices);
        devices.getChildAt(0).performClick();
        await(() -> scan.findViewById(R.id.load_fail_layout) != null
                && scan.findViewById(R.id.load_fail_layout).getVisibility() == View.VISIBLE);
        // A host that does not answer must not be treated as a login refusal.
        assertEquals(View.GONE, scan.findViewById(R.id.auth_layout).getVisibility());
    }

    /** Opens the PC of the setting with the stored login, and then its share. */
    public static LanScanActivity openShare() throws InterruptedException {
        // The host is configured and the login stored beforehand, so opening the device skips the
        // auth form and lists the root at once.
        ConfigStore.Holder.INSTANCE.preferences.edit().putString("L_LAN_PC_HOSTS", HOST).commit();
        AuthRepository.saveAuth(HOST, System.getProperty("wykc.pc.user"), System.getProperty("wykc.pc.pwd"));
        LanScanActivity scan = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        RecyclerView devices = scan.findViewById(R.id.lan_device_list);
        layout(devices);
        devices.getChildAt(0).performClick();
        // file_list does not exist until the browser fragment has been added, so the test waits
        // for it before reading its rows.
        await(() -> scan.findViewById(R.id.file_list) != null);
        RecyclerView files = scan.findViewById(R.id.file_list);
        await(() -> names(files).contains("share"));
        // The method returns right after tapping "share" without waiting for its contents, so each
        // caller awaits the names it needs.
        files.getChildAt(names(files).indexOf("share")).performClick();
        return scan;
    }

    /**
     * Submits the form without waiting; callers poll for the result they expect.
     */
    public static void logIn(LanScanActivity scan, String user, String pwd) {
        ((InputEditor) scan.findViewById(R.id.auth_login_name_layout)).setValue(user);
        ((InputEditor) scan.findViewById(R.id.auth_login_pwd_layout)).setValue(pwd);
        scan.findViewById(R.id.auth_btn_confirm).performClick();
    }

    /**
     * Only rows that RecyclerView has created, that is those fitting in 1920 px, are returned.
     * Their order matches getChildAt, so indexOf gives a usable child index.
     */
    public static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    /**
     * Idling first applies pending adapter updates, so the measure and layout that follow create
     * rows for current data.
     */
    public static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
