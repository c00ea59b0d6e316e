package helpers;

import android.content.DialogInterface;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.app.wykc.R;

/**
 * The answer to the purchase terms dialog that app.click.ClickDispatcher 24 shows while the
 * agreement box is unchecked (kind 2). Agreeing ticks the box and buys again; cancelling leaves
 * the page as it was.
 */
public final class PayDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final VipPurchaseActivity activity;

    public PayDialogListener(VipPurchaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.binding.agreeCheck.setChecked(true);
            activity.findViewById(R.id.pay_buy_btn).performClick();
        }
    }
}
