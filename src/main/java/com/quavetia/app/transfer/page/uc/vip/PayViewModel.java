package com.quavetia.app.transfer.page.uc.vip;

/**
 * The name app.callbacks.UiCallback 5 gives the paying page's model: a failed check puts
 * {@link #payState} back to waitingPay.
 */
public class PayViewModel extends PayingViewModel {
}
