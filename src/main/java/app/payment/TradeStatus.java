package app.payment;

/**
 * The states of an order, from created to done.
 */
public enum TradeStatus {
    created, waitingPay, payed, delivering, complete, refund
}
