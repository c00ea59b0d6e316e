/*
 * Navigation bar item view that only supplies the bottom-navigation margin dimension and the
 * bottom-navigation item layout to its superclass.
 */
package app.ui.bottomnav;

import android.content.Context;

import com.mobile.auth.R;

public final class BottomNavItemView extends com.google.android.material.navigation.NavigationBarItemView {
    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }
    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }
    public BottomNavItemView(Context context) {
        super(context);
    }
}
