package app.trade.list;

import com.quavetia.lib.app.bo.payment.Trade;

/**
 * Told when a row of the order list is tapped.
 */
public interface OnTradeClickListener {
    void onTradeClick(Trade trade);
}
