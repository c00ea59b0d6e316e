/*
 * Forwards page selection from a ViewPager to the indicator's navigator. Scroll offsets and scroll
 * states are received but not passed on, so the strip hears only which page ended up selected.
 */
package pager;

import androidx.viewpager.widget.ViewPager;

import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

import navigation.TabNavigator;

/**
 * Tells a MagicIndicator's tab strip which page of the ViewPager is selected.
 */
public final class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    public final MagicIndicator indicator;

    public IndicatorPageListener(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A navigator of any other type, or none, gets no call, and the selection is dropped.
        if (indicator.getNavigator() instanceof TabNavigator) {
            ((TabNavigator) indicator.getNavigator()).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
