package listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * The VIP alert of a PC upload over 100 MiB (app.click2.ClickDispatcher 4), kind 1. Only the positive button acts: it opens the VIP purchase page; the negative one only closes
 * the dialog.
 */
public final class VipAlertListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final LanUploadActivity activity;

    public VipAlertListener(LanUploadActivity activity, int kind) {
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
