/*
 * Keeps the seven views of one order row, each stored as the same concrete type it is passed as,
 * so callers can set text and images directly. There is no root field, so the caller must keep the
 * row's root view itself. Six of the parameters are TextView, so swapping two arguments still
 * compiles; follow the declared order.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The views of one order row (item_trade_common).
 */
public final class ItemTradeCommonBinding {
    public final TextView commonOrderState;
    public final AppCompatImageView orderCoverImg;
    public final TextView orderIdValue;
    public final TextView orderPrice;
    public final TextView orderSubTitle;
    public final TextView orderTimeValue;
    public final TextView orderTitle;

    public ItemTradeCommonBinding(TextView commonOrderState, AppCompatImageView orderCoverImg, TextView orderIdValue,
                                  TextView orderPrice, TextView orderSubTitle, TextView orderTimeValue, TextView orderTitle) {
        this.commonOrderState = commonOrderState;
        this.orderCoverImg = orderCoverImg;
        this.orderIdValue = orderIdValue;
        this.orderPrice = orderPrice;
        this.orderSubTitle = orderSubTitle;
        this.orderTimeValue = orderTimeValue;
        this.orderTitle = orderTitle;
    }
}
