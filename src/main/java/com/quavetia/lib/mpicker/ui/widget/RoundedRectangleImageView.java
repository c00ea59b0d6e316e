/*
 * Clips drawing to a rounded rectangle whose path is rebuilt whenever the size changes. onDraw
 * applies the clip before the image is drawn.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to a rectangle with rounded corners, for album covers.
 */
public class RoundedRectangleImageView extends AppCompatImageView {
    private final float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is 2 dp; at density 3 that is 6 px.
        radius = 2.0f * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on the view size, so it is built here instead of on every draw.
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip must come before super.onDraw, so the image's corners are cut off.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
