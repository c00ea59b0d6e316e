package com.quavetia.app.transfer.page.uc.vip;

/**
 * Positions of the pages of the VIP screen.
 */
public final class VipPage {

    public static final int POSITION = 0;

    private VipPage() {
    }
}
