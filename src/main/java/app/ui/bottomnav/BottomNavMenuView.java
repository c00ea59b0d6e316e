/*
 * Lays out bottom navigation items in a single row. onMeasure computes one width per child into
 * itemWidths, measures each visible child to exactly that width and sizes itself to their sum;
 * onLayout then places the children edge to edge in child order, mirrored under RTL. Widths depend
 * on the four dimension limits read in the constructor. In the expanded label mode, enabled
 * horizontal translation also lets the selected item take a wider slot.
 */
package app.ui.bottomnav;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.f_2;

import com.mobile.auth.R;

import j0.x_2;

import n4.d;

public final class BottomNavMenuView extends d {
    /**
     * Pixel limits read once from dimension resources; onMeasure uses them to cap and floor item
     * widths.
     */
    public final int itemMaxWidth,itemMinWidth,activeItemMaxWidth,activeItemMinWidth;
    public final int[] itemWidths;
    public boolean itemHorizontalTranslationEnabled;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = r - l;
        final int height = b - t;
        int used = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // Under RTL each child is placed leftward from the right edge, so the first child ends
            // up rightmost.
            if (x_2.e_2.d(this) == View.LAYOUT_DIRECTION_RTL) {
                child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
            } else {
                child.layout(used, 0, child.getMeasuredWidth() + used, height);
            }
            used += child.getMeasuredWidth();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        final f_2 menu = getMenu();
        final int maxAvailableWidth = View.MeasureSpec.getSize(widthSpec);
        final int visibleCount = menu.l().size();
        // availableWidth holds the child count and bounds each per-child loop below.
        final int availableWidth = getChildCount();
        final int availableHeight = View.MeasureSpec.getSize(heightSpec);
        final int heightSpec2 = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.EXACTLY);
        // With mode -1 the expanded split applies only for more than three menu items; otherwise
        // it applies only when the mode is 0.
        final boolean expanded = getLabelVisibilityMode() == -1 ? visibleCount > 3 : getLabelVisibilityMode() == 0;
        int total = 0;
        if (expanded && itemHorizontalTranslationEnabled) {
            View activeChild = getChildAt(getSelectedItemPosition());
            int activeItemWidth = activeItemMinWidth;

            if (activeChild.getVisibility() != GONE) {
                activeChild.measure(View.MeasureSpec.makeMeasureSpec(activeItemMaxWidth, View.MeasureSpec.AT_MOST), heightSpec2);
                activeItemWidth = Math.max(activeItemWidth, activeChild.getMeasuredWidth());
            }

            int inactiveCount = visibleCount - (activeChild.getVisibility() != GONE ? 1 : 0);
            // Example: 400px wide, four items with the selected one visible, itemMinWidth 56,
            // active measured 120 under a 168 cap: activeWidth is min(400 - 3*56, 120) = 120,
            // inactiveWidth is min(280 / 3, itemMaxWidth) = 93 when itemMaxWidth is at least 93,
            // and extra is 400 - 120 - 279 = 1.
            int activeWidth = Math.min(maxAvailableWidth - inactiveCount * itemMinWidth,
                    Math.min(activeItemWidth, activeItemMaxWidth));
            // Dividing by one when there are no inactive items avoids a division by zero.
            int inactiveWidth = Math.min((maxAvailableWidth - activeWidth) /
                            (inactiveCount != 0 ? inactiveCount : 1), itemMaxWidth);
            int extra = maxAvailableWidth - activeWidth - inactiveWidth * inactiveCount;

            for (int i = 0; i < availableWidth; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    itemWidths[i] = (i == getSelectedItemPosition()) ? activeWidth : inactiveWidth;
                    // The rounding remainder is handed out one pixel at a time to the first
                    // visible children, so when no cap applies the widths sum to the available
                    // width.
                    if (extra > 0) {
                        itemWidths[i]++;
                        extra--;
                    }
                } else {
                    itemWidths[i] = 0;
                }
            }
        } else {
            // Equal split capped by activeItemMaxWidth; for example 400px over three items gives
            // 133 each and an extra of 1.
            final int allocatedWidth = Math.min(maxAvailableWidth / (visibleCount != 0 ? visibleCount : 1), activeItemMaxWidth);
            int extra = maxAvailableWidth - allocatedWidth * visibleCount;

            for (int i = 0; i < availableWidth; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    itemWidths[i] = allocatedWidth;
                    if (extra > 0) {
                        itemWidths[i]++;
                        extra--;
                    }
                } else {
                    itemWidths[i] = 0;
                }
            }
        }

        for (int i = 0; i < availableWidth; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidths[i], View.MeasureSpec.EXACTLY),
                    heightSpec2);
            child.getLayoutParams().width = child.getMeasuredWidth();
            total += child.getMeasuredWidth();
        }

        // Width is resolved against an exact spec of total, so the measured width is the sum of
        // child widths whatever widthSpec says; height follows heightSpec.
        setMeasuredDimension( View.resolveSizeAndState(total,
                        View.MeasureSpec.makeMeasureSpec(total, View.MeasureSpec.EXACTLY), 0),
                View.resolveSizeAndState(availableHeight, heightSpec, 0));
    }

    public BottomNavMenuView(@NonNull Context context) {
        super(context);
        // Wraps its content and centers itself when its parent is a FrameLayout.
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        final Resources res = getResources();
        itemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        itemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        activeItemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        activeItemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);

        // One slot per child index; onMeasure writes itemWidths[i] for every child, so at most
        // five children fit.
        itemWidths = new int[5];
    }

    @Override
    public BottomNavItemView e(@NonNull Context context) {
        return new BottomNavItemView(context);
    }

    /**
     * Read only in the expanded path of onMeasure; setting it here does not itself request a new
     * layout.
     */
    public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
        this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
    }
}
