/*
 * Holds one trade card in the order list. The constructor checks that every required child of
 * item_trade_common is present and throws with the missing view's resource name if one is absent;
 * otherwise it builds the binding, resolves the stress color and sets the click listener.
 * OrderListAdapter sets trade and fills the binding on each bind, using stressColor and
 * DATE_FORMAT from this class.
 */
package app.trade.list;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ViewClickListener;
import app.ui.binding.ItemTradeCommonBinding;
import views.ViewFinder;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.payment.Trade;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TradeViewHolder extends RecyclerView.ViewHolder {

    /**
     * A single static instance shared by all holders, formatting epoch milliseconds as
     * year-month-day hour:minute in the device's default time zone.
     */
    final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Only the seven views the adapter writes are kept. The layout containers and the order ID tag
     * are checked for presence but not stored.
     */
    final ItemTradeCommonBinding binding;
    /**
     * Resolved once per holder; the adapter applies it to status text for complete and refund
     * trades.
     */
    final int stressColor;

    /**
     * The trade most recently bound by the adapter; it is null until the first bind.
     */
    public Trade trade;

    public TradeViewHolder(View itemView, OnTradeClickListener onTradeClickListener) {
        super(itemView);
        // Each lookup first stores its ID in id, so a failure falls through to the throw naming
        // that view; a missing order_price, for example, leaves id at R.id.order_price.
        int id = R.id.common_bottom_layout;
        if ((RelativeLayout) ViewFinder.findChildViewById(itemView, R.id.common_bottom_layout) != null) {
            id = R.id.common_head_layout;
            if ((RelativeLayout) ViewFinder.findChildViewById(itemView, R.id.common_head_layout) != null) {
                id = R.id.common_order_state;
                TextView commonOrderState = (TextView) ViewFinder.findChildViewById(itemView, R.id.common_order_state);
                if (commonOrderState != null) {
                    id = R.id.order_cover_img;
                    AppCompatImageView orderCoverImg = (AppCompatImageView) ViewFinder.findChildViewById(itemView, R.id.order_cover_img);
                    if (orderCoverImg != null) {
                        id = R.id.order_id_tag;
                        if ((TextView) ViewFinder.findChildViewById(itemView, R.id.order_id_tag) != null) {
                            id = R.id.order_id_value;
                            TextView orderIdValue = (TextView) ViewFinder.findChildViewById(itemView, R.id.order_id_value);
                            if (orderIdValue != null) {
                                id = R.id.order_price;
                                TextView orderPrice = (TextView) ViewFinder.findChildViewById(itemView, R.id.order_price);
                                if (orderPrice != null) {
                                    id = R.id.order_sub_title;
                                    TextView orderSubTitle = (TextView) ViewFinder.findChildViewById(itemView, R.id.order_sub_title);
                                    if (orderSubTitle != null) {
                                        id = R.id.order_time_value;
                                        TextView orderTimeValue = (TextView) ViewFinder.findChildViewById(itemView, R.id.order_time_value);
                                        if (orderTimeValue != null) {
                                            id = R.id.order_title;
                                            TextView orderTitle = (TextView) ViewFinder.findChildViewById(itemView, R.id.order_title);
                                            if (orderTitle != null) {
                                                id = R.id.trade_body_layout;
                                                if ((RelativeLayout) ViewFinder.findChildViewById(itemView, R.id.trade_body_layout) != null) {
                                                    // The cast requires the layout's root view to be a
                                                    // MaterialCardView, and it throws ClassCastException
                                                    // if it is not.
                                                    MaterialCardView cardView = (MaterialCardView) itemView;
                                                    binding = new ItemTradeCommonBinding(commonOrderState, orderCoverImg, orderIdValue, orderPrice, orderSubTitle, orderTimeValue, orderTitle);
                                                    // Passing a null theme resolves the color without
                                                    // theme attributes; this overload needs API 23.
                                                    stressColor = itemView.getResources().getColor(R.color.text_stress, null);
                                                    // Clicks go through ViewClickListener tagged 6 with
                                                    // this holder and the listener from the adapter,
                                                    // which may be null if the adapter's owner is null.
                                                    itemView.setOnClickListener(new ViewClickListener(6, this, onTradeClickListener));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null, and id names the first view that
        // was missing.
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }
}
