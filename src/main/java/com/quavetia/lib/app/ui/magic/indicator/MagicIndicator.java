/*
 * Hosts one navigator at a time. setNavigator swaps the navigator and clears all child views. If
 * the new navigator is a View, it is added to fill the frame and its onAttachToIndicator hook is
 * called. getNavigator returns the last navigator set, even if it is not a View.
 */
package com.quavetia.lib.app.ui.magic.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import indicator.IndicatorNavigator;

/**
 * 综合的指示器
 */
public class MagicIndicator extends FrameLayout {
    /**
     * 导航器
     */
    public IndicatorNavigator mNavigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 导航器
     */
    public IndicatorNavigator getNavigator() {
        return mNavigator;
    }

    /**
     * 设置导航器
     */
    public void setNavigator(IndicatorNavigator navigator) {
        // Passing the current navigator again returns early, so its view is not removed and
        // re-added.
        if (mNavigator == navigator) {
            return;
        }
        this.mNavigator = navigator;
        removeAllViews();
        if (mNavigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) mNavigator, lp);
            ((IndicatorNavigator) mNavigator).onAttachToIndicator();
        }
    }
}
