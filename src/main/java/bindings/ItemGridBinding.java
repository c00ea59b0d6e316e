/*
 * Holds the grid page's list and empty views, passed in already found, and checks none of them.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the picker's grid page (frag_item_display_grid).
 */
public final class ItemGridBinding {
    public final FrameLayout root;
    public final TextView emptyViewContent;
    public final RelativeLayout emptyViewLayout;
    public final RecyclerView itemList;

    /**
     * The empty layout and the list are separate views, so the caller toggles their visibility
     * itself.
     */
    public ItemGridBinding(FrameLayout root, TextView emptyViewContent, RelativeLayout emptyViewLayout,
                           RecyclerView itemList) {
        this.root = root;
        this.emptyViewContent = emptyViewContent;
        this.emptyViewLayout = emptyViewLayout;
        this.itemList = itemList;
    }
}
