/*
 * Round check box drawn by hand: when selected it fills a primary-coloured circle and strokes a
 * white check mark, otherwise it strokes a grey ring. onSizeChanged builds the check path around
 * the view's centre and onDraw translates to that centre before drawing; setSelected triggers the
 * redraw.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavetia.app.wykc.R;

public class MyCheckBox extends View {

    public final Paint paint;
    public final Path checkPath;
    public final int strokeWidth;
    public final int checkedColor;

    public MyCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkPath = new Path();

        // 配置
        int dp1 = getResources().getDimensionPixelSize(R.dimen.dp1);
        checkedColor = getResources().getColor(com.mobile.auth.R.color.colorPrimary, null);
        strokeWidth = dp1 * 2;
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the shorter side less the stroke, e.g. 50x40 px with a 4 px stroke gives half 18
        // and step 6: start at (-9, 0.75), go 6 right and 6 down, then 12 right and 12 up.
        float half = Math.min((w - strokeWidth), (h - strokeWidth)) / 2f;
        float step = half / 3f;
        checkPath.reset();
        checkPath.moveTo(-half / 2f, half / 24f);
        checkPath.rLineTo(step, step);
        checkPath.rLineTo(half * 2 / 3f, -half * 2 / 3f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Subtracting the stroke keeps the ring's outer edge inside the view.
        int size = Math.min((getWidth() - strokeWidth), (getHeight() - strokeWidth));
        Paint paint = this.paint;
        {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.save();
            // The origin moves to the centre so the circle and path can be drawn around (0, 0).
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            if (isSelected()) {
                paint.setColor(checkedColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(0, 0, size / 2f, paint);

                paint.setColor(0xFFFFFFFF);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(checkPath, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFF979797);
                canvas.drawCircle(0, 0, size / 2f, paint);
            }
            canvas.restore();
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // postInvalidate schedules a redraw and may be called from any thread.
        postInvalidate();
    }
}
