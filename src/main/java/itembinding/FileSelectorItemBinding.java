package itembinding;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Views of item_file_selector_data_list: the selection tick, the icon, the name and the size (or
 * the item count of a folder).
 */
public final class FileSelectorItemBinding {
    public final RelativeLayout root;
    public final View checkView;
    public final View iconView;
    public final View nameView;
    public final View sizeView;

    public FileSelectorItemBinding(RelativeLayout root, View checkView, View iconView, View nameView, View sizeView) {
        this.root = root;
        this.checkView = checkView;
        this.iconView = iconView;
        this.nameView = nameView;
        this.sizeView = sizeView;
    }
}
