/*
 * Watches touches over its first child and takes over a downward drag only while that child cannot
 * scroll further up and no refresh is running. During the drag the child moves by half the finger
 * distance; on release it animates back, and a release past the trigger calls onRefresh once.
 * refreshing then stays true until the owner calls finishRefresh, and no new pull starts in
 * between.
 */
package com.quavetia.lib.app.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that asks its callback to refresh when its content, scrolled to the top, is pulled
 * down far enough. The content follows the finger, and springs back once released.
 */
public class PullRefreshLayout extends FrameLayout {
    /** How far, in dp, the content must be pulled to refresh. */
    public static final int TRIGGER_DP = 64;

    public interface Callback {
        void onRefresh(PullRefreshLayout layout);
    }

    private final int touchSlop;
    /**
     * The trigger in pixels: 64 dp times the density, 192 px at density 3.
     */
    private final float triggerDistance;
    private Callback callback;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop keeps small finger jitters from starting a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh that the callback started. */
    public void finishRefresh() {
        refreshing = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While the child can still scroll up, or a refresh is running, the child keeps all its
        // touches.
        if (content == null || refreshing || content.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a drag; an upward move never does.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Halved for a feeling of resistance and clamped at 0, so pulling back up past the
                // start leaves the child in place: a 300 px pull moves it 150 px.
                content.setTranslationY(Math.max(0f, (ev.getY() - downY) / 2f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the same halved distance, so at density 3 the finger must travel 384 px; a
                // CANCEL never triggers.
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (ev.getY() - downY) / 2f >= triggerDistance;
                // Springs back whether or not a refresh starts.
                content.animate().translationY(0f).start();
                dragging = false;
                if (trigger && !refreshing && callback != null) {
                    refreshing = true;
                    callback.onRefresh(this);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
