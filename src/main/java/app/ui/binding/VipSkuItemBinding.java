/*
 * Holds the six views of one VIP offer card, already found by the caller, and checks none of them
 * for null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The views of one VIP offer card (item_vip_choose).
 */
public final class VipSkuItemBinding {
    public final TextView ic;
    /**
     * card is kept as a plain View, so a caller that needs more than View methods must cast it.
     */
    public final View card;
    public final TextView price;
    public final TextView time;
    public final AppCompatTextView tip;
    public final View tipPath;

    public VipSkuItemBinding(TextView ic, View card, TextView price, TextView time, AppCompatTextView tip, View tipPath) {
        this.ic = ic;
        this.card = card;
        this.price = price;
        this.time = time;
        this.tip = tip;
        this.tipPath = tipPath;
    }
}
