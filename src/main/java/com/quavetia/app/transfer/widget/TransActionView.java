/*
 * Builds a single row in code: a title stacked over a subtitle at the start edge, and a fixed-size
 * action button pinned to the end edge, all vertically centered. The constructor creates and
 * constrains all three children, so the public text views are usable as soon as it returns.
 * Callers then fill the texts with setTexts, pick the button style and click handler with
 * bindAction, and recolor the title with setTitleColor, and any of these can be called again.
 */
package com.quavetia.app.transfer.widget;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavetia.app.wykc.R;

import app.click.ClickDispatcher;

public class TransActionView extends ConstraintLayout {
    public final int primaryColor;
    public final int highlightColor;

    public final static int ZERO_VALUE = 0;

    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView actionButton;

    public TransActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.dp1);
        int marginH = res.getDimensionPixelSize(R.dimen.trans_panel_padding_h);
        setPadding(marginH, ZERO_VALUE, marginH, ZERO_VALUE);

        primaryColor = res.getColor(com.mobile.auth.R.color.colorPrimary, null);
        // Fixed ARGB color, used for the title only while setTitleColor is given true.
        highlightColor = 0xFF996666;
        actionButton = new AppCompatTextView(context, null);
        actionButton.setId(generateViewId());
        actionButton.setBackgroundResource(R.drawable.bg_round_primary_outline_select);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(primaryColor);
        actionButton.setTextSize(COMPLEX_UNIT_SP, 16);
        // The button is 100 by 35 multiples of the dp1 dimension; tying top, bottom and end to the
        // parent (id 0) centers it vertically at the end edge.
        LayoutParams layoutParams = new LayoutParams(100 * padding, 35 * padding);
        layoutParams.bottomToBottom = 0;
        layoutParams.topToTop = 0;
        layoutParams.endToEnd = 0;
        addView(actionButton, layoutParams);

        titleText = new AppCompatTextView(context, null);
        titleText.setId(generateViewId());
        titleText.setTextColor(primaryColor);
        titleText.setTextSize(COMPLEX_UNIT_SP, 16);
        subtitleText = new AppCompatTextView(context, null);
        subtitleText.setId(generateViewId());
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = 0;
        layoutParams.startToStart = 0;
        // The subtitle id already exists from generateViewId above, so the title can point at it
        // before the subtitle is added.
        layoutParams.bottomToTop = subtitleText.getId();
        // Style 2 is the packed chain, so title and subtitle stay together as a block centered
        // between parent top and bottom rather than spreading apart.
        layoutParams.verticalChainStyle = 2;
        addView(titleText, layoutParams);

        // Width 0 means match constraints, so the subtitle stretches from the parent start to the
        // button start, less its right margin, and long text wraps instead of running under the
        // button.
        layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topToBottom = titleText.getId();
        layoutParams.bottomToBottom = 0;
        layoutParams.startToStart = 0;
        layoutParams.endToStart = actionButton.getId();
        layoutParams.topMargin = padding * 2;
        layoutParams.rightMargin = padding * 10;
        layoutParams.verticalChainStyle = 2;
        addView(subtitleText, layoutParams);
    }

    /**
     * Primary gives the filled background with white text, otherwise the outlined background with
     * primary-colored text; each call replaces the button's previous click listener.
     */
    public final void bindAction(boolean primary, TransActionView.OnActionClickListener listener) {
        actionButton.setBackgroundResource(primary ? R.drawable.bg_round_primary_fill_select : R.drawable.bg_round_primary_outline_select);
        actionButton.setTextColor(primary ? 0xFFFFFFFF : primaryColor);
        actionButton.setOnClickListener(new ClickDispatcher(listener, 26));
    }

    public final void setTexts(String title, String subtitle, String action) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
        actionButton.setText(action);
    }

    public void setTitleColor(boolean waiting)
    {
        // True shows the highlight color, false restores the primary color.
        titleText.setTextColor(waiting ? highlightColor : primaryColor);
    }

    public interface OnActionClickListener {

        void onActionClick();
    }


}
