package com.quavetia.app.transfer.bo.customer;

import java.util.List;

/**
 * A titled group of FAQ items, shown as one card.
 */
public class QAModule {
    private String title;
    private List<QAItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<QAItem> getItems() {
        return items;
    }

    public void setItems(List<QAItem> items) {
        this.items = items;
    }
}
