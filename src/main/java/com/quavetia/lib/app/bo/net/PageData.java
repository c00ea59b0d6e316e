package com.quavetia.lib.app.bo.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: its items and the total number of pages.
 */
public class PageData<T> {
    private List<T> list;
    private int pages;

    /** The items of this page, never null. */
    public List<T> a() {
        return list != null ? list : new ArrayList<T>();
    }

    public List<T> getList() {
        return a();
    }

    /** The total number of pages. */
    public int b() {
        return pages;
    }
}
