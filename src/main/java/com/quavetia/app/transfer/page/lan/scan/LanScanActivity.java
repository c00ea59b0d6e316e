/*
 * Builds the list of LAN PCs shown by this screen. Known hosts are loaded only when the view
 * model's device list is empty, so a recreated activity keeps what it had. The list merges
 * addresses from the "L_LAN_PC_HOSTS" setting and rows saved for the current LAN key. addHost
 * drops blank, unresolvable and duplicate addresses. showDevices copies the view model's devices
 * into the adapter on every count change and toggles the empty view. Back presses go to an open
 * "browser" fragment first.
 */
package com.quavetia.app.transfer.page.lan.scan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavetia.app.transfer.db.entity.LanDeviceItem;
import com.quavetia.app.transfer.db.entity.LanDeviceItemDao;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.user.User;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import account.AccountRepository;
import app.click.ActionClickListener;
import app.galravik.HostInfo;
import app.lanscan.LanScanViewModel;
import app.transfer.callback.CallbackHandler;
import app.ui.binding.LanScanBinding;
import config.ConfigStore;
import database.DbManager;
import listeners.LanScanCallback;
import log.Logger;
import navigation.BackPressHandler;
import recycler.CallLogAdapter;

/**
 * Lists the PCs of the LAN: those found by earlier scans of this network, those named in the
 * "L_LAN_PC_HOSTS" setting (addresses separated by commas) and those a scan finds. A tapped PC
 * opens its shares in R.id.browser_root.
 */
public class LanScanActivity extends AppCompatActivity {
    public static final int scanId = 0;
    public static final String KEY_PC_HOSTS = "L_LAN_PC_HOSTS";

    public final Logger logger = new Logger(LanScanActivity.class.getSimpleName());
    /**
     * Second name for the same Logger object.
     */
    public final Logger log = logger;
    public LanScanBinding binding;
    public LanScanViewModel viewModel;
    public CallLogAdapter<HostInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_scan);
        binding = new LanScanBinding(findViewById(android.R.id.content));
        binding.toolbar.setupWith(this);
        binding.toolbar.setTitle(R.string.lan_scan_title);
        viewModel = new ViewModelProvider(this).get(LanScanViewModel.class);
        // The view model survives rotation, so this skips reloading and re-adding hosts that are
        // already listed.
        if (viewModel.devices.isEmpty()) {
            loadKnownHosts();
        }

        adapter = new CallLogAdapter<>(new LanScanCallback(this));
        binding.deviceList.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceList.setAdapter(adapter);
        // Both this listener and the progress observer get this activity with a number; what the
        // number selects is decided by those classes.
        binding.scanButton.setOnClickListener(new ActionClickListener(this, 4));

        viewModel.progress.observe(this, new CallbackHandler(this, 2));
        viewModel.deviceCount.observe(this, count -> showDevices());
        showDevices();
    }

    /**
     * The PCs of the setting, then those saved by earlier scans of the current network.
     */
    public final void loadKnownHosts() {
        ArrayList<HostInfo> hosts = new ArrayList<>();
        SharedPreferences preferences = ConfigStore.Holder.INSTANCE.preferences;
        // A null preferences object, like a missing key, means no configured hosts.
        String configured = preferences != null ? preferences.getString(KEY_PC_HOSTS, null) : null;
        if (!TextUtils.isEmpty(configured)) {
            for (String address : configured.split(",")) {
                addHost(hosts, address.trim(), address.trim());
            }
        }
        // Only rows whose LanKey equals the current network's key are used, so PCs found on other
        // networks are not shown.
        List<LanDeviceItem> items = DbManager.Holder.INSTANCE.daoSession.getLanDeviceItemDao().queryBuilder()
                .where(LanDeviceItemDao.Properties.LanKey.eq(LanScanViewModel.currentLanKey()))
                .list();
        // Saved rows are added after the configured ones, so a saved PC at a configured address is
        // dropped and the configured entry stays.
        for (LanDeviceItem item : items) {
            addHost(hosts, item.getName(), item.getHostAddress());
        }
        // Appends rather than replaces, then posts the new size so the deviceCount observer
        // redraws the list.
        viewModel.devices.addAll(hosts);
        viewModel.deviceCount.setValue(viewModel.devices.size());
    }

    public final void addHost(List<HostInfo> hosts, String name, String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        try {
            // InetAddress.getByName may resolve a host name over DNS; a name that fails to resolve
            // throws and is only logged.
            HostInfo host = new HostInfo(name, InetAddress.getByName(address));
            for (HostInfo known : hosts) {
                // Duplicates are judged by the resolved InetAddress, not by the text. Two
                // spellings that resolve to the same address therefore count once, and the first
                // one wins.
                if (known.address.equals(host.address)) {
                    return;
                }
            }
            hosts.add(host);
        } catch (Exception e) {
            logger.info("skip host " + address + ": " + e.getClass().getSimpleName());
        }
    }

    public final void showDevices() {
        // Hands the adapter a copy, so later additions to viewModel.devices do not reach the list
        // until the next showDevices.
        adapter.setItems(new ArrayList<>(viewModel.devices));
        binding.emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The logged-in user, or null.
     */
    public final User getLoginUser() {
        return AccountRepository.Holder.INSTANCE.user;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes back inside an open PC first, then closes the PC, then the screen.
     */
    @Override
    public void onBackPressed() {
        // The open PC lives in a fragment tagged "browser"; without it, back falls through to the
        // normal behaviour.
        Fragment browser = getSupportFragmentManager().findFragmentByTag("browser");
        if (browser != null) {
            // The fragment consumes the press while it can go up a level. Once it declines, it is
            // removed and the list title is restored.
            if (browser instanceof BackPressHandler && ((BackPressHandler) browser).onBackPressed()) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(browser).commit();
            binding.toolbar.setTitle(R.string.lan_scan_title);
            return;
        }
        super.onBackPressed();
    }
}
