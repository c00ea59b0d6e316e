package listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

/**
 * The user-limit dialog of a phone send past the free limit (app.click2.ClickDispatcher 8), kind 2. Only the positive button acts: it opens the VIP purchase page; the negative one only closes
 * the dialog.
 */
public final class VipUpgradeListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final TransStartActivity activity;

    public VipUpgradeListener(TransStartActivity activity, int kind) {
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
