package com.quavetia.app.transfer.page.uc.vip;

/**
 * The name app.click.ActionClickListener 21 gives the paying page: its pay button calls
 * {@link PayingFragment#startPay()} again.
 */
public class VipPayDialog extends PayingFragment {
}
