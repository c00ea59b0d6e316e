package app.lanscan;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;

import io.reactivex.functions.Action;

/**
 * Runs when a LAN scan has asked every address: the list shows what was found.
 */
public final class ScanFinishAction implements Action {

    public final LanScanActivity activity;

    public ScanFinishAction(LanScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logger.info("pc device scan complete: " + activity.viewModel.devices.size());
        activity.showDevices();
    }
}
