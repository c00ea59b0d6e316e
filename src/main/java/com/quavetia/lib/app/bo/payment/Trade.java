package com.quavetia.lib.app.bo.payment;

import app.payment.TradeStatus;

/**
 * One order in the order history; the create time is in seconds and the price in hundredths.
 */
public class Trade {
    private String orderId;
    private String category;
    private long createTime;
    private TradeStatus status;
    private String title;
    private String subTitle;
    private String cover;
    private int price;

    public String getOrderId() {
        return orderId;
    }

    public String getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
    }

    public TradeStatus getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCover() {
        return cover;
    }

    public int getPrice() {
        return price;
    }
}
