package com.quavetia.app.transfer.page.uc.vip;

/**
 * The paying page's model as app.callbacks.UiCallback 5 names it (a failed check puts
 * {@link #payState} back to waitingPay); the page creates this one.
 */
public class PayViewModel extends PayingViewModel {
}
