package scan;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * The VIP alert of a PC download over 100 MiB (app.click.ClickDispatcher 3), kind 0. Only the positive button acts: it opens the VIP purchase page; the negative one only closes
 * the dialog.
 */
public final class ScanDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final LanScanActivity activity;

    public ScanDialogListener(LanScanActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(activity, VipPurchaseActivity.class));
        }
    }
}
