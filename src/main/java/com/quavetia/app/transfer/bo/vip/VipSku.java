package com.quavetia.app.transfer.bo.vip;

/**
 * One VIP offer: how long it lasts, its price in hundredths of a yuan and an optional tip.
 */
public class VipSku {
    private long id;
    private String duration;
    private int price;
    private String tip;

    public long getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public int getPrice() {
        return price;
    }

    public String getTip() {
        return tip;
    }
}
