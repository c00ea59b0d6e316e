package com.quavetia.app.transfer.page.uc.vip;

import log.Logger;

/**
 * The paying page as app.click.ClickDispatcher 23 closes it from its close button.
 */
public abstract class VipPanelFragment extends VipPayDialog {
    public final Logger logger = new Logger(PayingFragment.class.getSimpleName());

    /** Removes the page; byUser tells the log that the user closed it before the payment ended. */
    public void close(boolean byUser) {
        if (byUser) {
            logger.log("paying page closed by user");
        }
        close();
    }
}
