/*
 * RecyclerView decoration that splits a fixed gap between grid columns so every column keeps the
 * same width, with optional spacing at the outer edges.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距的转换
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int pos = holder == null ? -1 : holder.getAdapterPosition();
        // The column comes from the adapter position alone, which assumes every item spans one
        // column.
        int column = pos % spanCount;

        if (includeEdge) {
            // A column's right inset and the next column's left inset add up to spacing. With 3
            // columns and spacing 30, the left/right insets are 30/10, 20/20 and 10/30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (pos < spanCount)
                outRect.top = spacing;

            outRect.bottom = spacing;
        } else {
            // The outer sides get zero here: with 3 columns and spacing 30 the insets are 0/20,
            // 10/10 and 20/0, and only rows after the first get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (pos >= spanCount)
                outRect.top = spacing;
        }
    }
}
