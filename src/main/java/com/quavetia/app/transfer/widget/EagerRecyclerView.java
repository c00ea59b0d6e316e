/*
 * Adds nothing to RecyclerView: its three constructors pass straight through, so it can be built
 * in code or inflated from layout XML, with or without a default style.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView used for the horizontal path bars of the file browsers.
 */
public class EagerRecyclerView extends RecyclerView {

    public EagerRecyclerView(Context context) {
        super(context);
    }

    public EagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EagerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
