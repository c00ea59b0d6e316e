package app.pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the app's pager adapters that pool their page views.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
