/*
 * Stand-in for com.ruffian.library.widget.RFrameLayout of RWidgetHelper (not served by any
 * registry): a FrameLayout with a rounded one-colour background whose corners are set through
 * getHelper().
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import helper.RoundHelper;

public class RFrameLayout extends FrameLayout {
    private final RoundHelper helper;

    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RoundHelper(this);
    }

    public RoundHelper getHelper() {
        return helper;
    }
}
