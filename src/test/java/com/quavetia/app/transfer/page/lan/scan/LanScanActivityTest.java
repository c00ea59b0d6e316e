/*
 * One Robolectric test opens LanScanActivity, checks its title, taps scan twice and waits for the
 * scan to end. It then checks that the single PC found is listed with its name and the configured
 * host, and stored in the database under the current LAN key.
 */
package com.quavetia.app.transfer.page.lan.scan;

import static com.quavetia.app.transfer.TestSupport.await;
import static com.quavetia.app.transfer.page.lan.scan.LanPcBrowserTest.layout;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.db.entity.LanDeviceItem;
import com.quavetia.app.wykc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.lanscan.LanScanViewModel;
import database.DbManager;

/** The scan walks the site-local subnet, finds the PC by its NetBIOS name, keeps and lists it. */
@RunWith(RobolectricTestRunner.class)
public class LanScanActivityTest {

    @Test
    public void scanFindsAndKeepsThePc() throws Exception {
        LanScanActivity scan = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        assertEquals("局域网电脑", scan.binding.toolbar.getTitle().toString());
        scan.findViewById(R.id.scan_button).performClick();
        // The second tap comes while the first scan is still running; the toast checked next is
        // the page's answer to it.
        scan.findViewById(R.id.scan_button).performClick();
        assertEquals("正在扫描局域网设备", ShadowToast.getTextOfLatestToast());

        RecyclerView devices = scan.findViewById(R.id.lan_device_list);
        // The scan counts as finished only when progress reaches 1 and the disposable is cleared.
        // Either condition alone could hold while results are still being handled.
        await(() -> scan.viewModel.progress.getValue() == 1f && scan.viewModel.scanDisposable == null);
        layout(devices);
        // Exactly one row is expected, so the scan must not list the same PC twice.
        assertEquals(1, devices.getChildCount());
        assertEquals("WYKCPC", ((TextView) devices.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        assertEquals(System.getProperty("wykc.pc.host"),
                ((TextView) devices.getChildAt(0).findViewById(R.id.device_address)).getText().toString());
        // The device is kept in the database as well as listed, and is tied to the key of the
        // network it was found on.
        List<LanDeviceItem> kept = DbManager.Holder.INSTANCE.daoSession.getLanDeviceItemDao().loadAll();
        assertEquals(1, kept.size());
        assertEquals(LanScanViewModel.currentLanKey(), kept.get(0).getLanKey());
    }
}
