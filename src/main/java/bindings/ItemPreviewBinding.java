/*
 * Holds the preview page's views. The pager is stored under three names for code that reads any of
 * them, and nothing is checked for null.
 */
package bindings;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

/**
 * Views of the picker's preview page (frag_item_display_preview).
 */
public final class ItemPreviewBinding {
    public final RelativeLayout root;
    public final CheckView checkView;
    public final TextView emptyViewContent;
    public final RelativeLayout emptyViewLayout;
    /**
     * The pager that pages through the items; the two alias fields below point to this object.
     */
    public final PreviewViewPager itemPager;
    /** The same pager as itemPager. */
    public final PreviewViewPager viewPager;
    /** The same pager as itemPager. */
    public final PreviewViewPager pager;
    public final AppCompatTextView itemSize;
    public final AppCompatTextView pageIndicator;

    /**
     * Takes seven arguments but sets nine fields, because viewPager and pager are both filled from
     * itemPager.
     */
    public ItemPreviewBinding(RelativeLayout root, CheckView checkView, TextView emptyViewContent,
                              RelativeLayout emptyViewLayout, PreviewViewPager itemPager,
                              AppCompatTextView itemSize, AppCompatTextView pageIndicator) {
        this.root = root;
        this.checkView = checkView;
        this.emptyViewContent = emptyViewContent;
        this.emptyViewLayout = emptyViewLayout;
        this.itemPager = itemPager;
        // All three names refer to one pager object, so an adapter or listener set through any of
        // them applies to the same pager.
        this.viewPager = itemPager;
        this.pager = itemPager;
        this.itemSize = itemSize;
        this.pageIndicator = pageIndicator;
    }
}
