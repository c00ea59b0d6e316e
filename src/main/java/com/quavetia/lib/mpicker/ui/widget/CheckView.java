/*
 * Draws the selection mark by hand: the setters only store state and ask for a redraw, and each
 * onDraw works out every shape from the current view size and that state. In countable mode only
 * checkedNum decides whether the mark is filled; otherwise only checked does. The ring is drawn
 * last, over either the fill or the shade.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavetia.app.wykc.R;

/**
 * The selection mark of a picker cell: an empty ring, or a filled circle with a tick or, when
 * countable, the selection number.
 */
public class CheckView extends View {
    /** Checked number of an unselected item. */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    /**
     * setCountable does not call invalidate, so a change in this flag shows only at the next
     * redraw.
     */
    private boolean countable;
    private boolean checked;
    private int checkedNum = UNCHECKED;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    /**
     * Screen density, used to turn the dp sizes below into pixels.
     */
    private final float density;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring's stroke is 2 dp wide; at density 3 that is 6 px.
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFFFFFFFF);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.picker_check));
        // unchecked: a light shade inside the ring, so the ring shows on light and dark pictures
        shadePaint.setColor(0x40000000);
        markPaint.setColor(0xFFFFFFFF);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setTextAlign(Paint.Align.CENTER);
        // Text size follows the user's font scale: at density 3 and scale 1.0 it is 12 * 3 * 1.0 =
        // 36 px.
        markPaint.setTextSize(12 * density * getResources().getConfiguration().fontScale);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled mark is drawn at half opacity rather than hidden.
        setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half of the shorter side minus one stroke width keeps the ring inside the view, because
        // half of a stroke lies outside the radius. For a 72 px view at density 3: cx = 36, stroke
        // = 6, r = 30, so the ring spans 27 to 33 px from the centre.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        boolean marked = countable ? checkedNum != UNCHECKED : checked;
        if (marked) {
            canvas.drawCircle(cx, cy, r, fillPaint);
            if (countable) {
                // Ascent is negative and descent positive, so their mean is the distance from the
                // baseline to the text's middle; subtracting it from cy centres the number
                // vertically.
                float baseline = cy - (markPaint.descent() + markPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(checkedNum), cx, baseline, markPaint);
            } else {
                // markPaint is shared by the number and the tick. It is switched to STROKE for the
                // tick path and back to FILL afterwards, so the number is drawn filled.
                markPaint.setStyle(Paint.Style.STROKE);
                tick.reset();
                // The tick's points are fractions of r, so the tick scales with the view.
                tick.moveTo(cx - r * 0.45f, cy);
                tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
                tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
                canvas.drawPath(tick, markPaint);
                markPaint.setStyle(Paint.Style.FILL);
            }
        } else {
            canvas.drawCircle(cx, cy, r, shadePaint);
        }
        // The ring goes on top of the fill or shade, so its edge is never covered.
        canvas.drawCircle(cx, cy, r, ringPaint);
    }
}
