/*
 * Holds a module card's inner views and the number of the card that built them. Fields are widened
 * to View, so callers use them as plain views or cast them back.
 */
package app.ui.viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Views of a module card's inner layout (widget_custom_module_inner); variant tells which card
 * built it.
 */
public final class WidgetCustomModuleInnerBinding {
    /**
     * Declared as View although the constructor takes narrower types; for example, a caller that
     * needs setText must cast title back to AppCompatTextView.
     */
    public final View root;
    public final View icon;
    public final View title;
    public final View titleLayout;
    public final int variant;

    public WidgetCustomModuleInnerBinding(RelativeLayout root, AppCompatImageView icon,
                                          AppCompatTextView title, RelativeLayout titleLayout,
                                          int variant) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.titleLayout = titleLayout;
        // The binding only stores this number; what each value means is decided by the card code
        // that reads it.
        this.variant = variant;
    }
}
