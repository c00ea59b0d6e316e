/*
 * Reserves a one-pixel gap under every row and paints the divider into that gap on each draw pass.
 */
package recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel line of the given colour under each row, indented from the left by the given
 * number of pixels.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();

    public final int insetLeft;

    public DividerDecoration(int color, int insetLeft) {
        paint.setColor(color);
        this.insetLeft = insetLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap keeps the divider from covering the next row's content.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width, moved right by insetLeft.
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each line fills one pixel down from the row's bottom edge, so a row ending at y 120
            // gets a line from 120 to 121.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, paint);
        }
    }
}
