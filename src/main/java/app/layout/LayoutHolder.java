/*
 * Holder for the views of one layout, stored as plain Object fields and tagged with an int type.
 * The full constructor fills every slot from typed views, while the no-argument constructor leaves
 * all slots null with type 0. Readers cast a slot back to its view type, as getRelativeLayout does
 * for the root.
 */
package app.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class LayoutHolder {
    public final int type;
    /**
     * The slots are typed as Object, so a wrong value is caught only by the cast on read, which
     * throws a ClassCastException.
     */
    public Object relativeLayout;
    public Object frameLayout;
    public Object contentView;
    public Object titleView;
    public Object subtitleView;
    public Object footerView;
    public Object containerGroup;
    public Object closeView;
    public Object bottomGroup;
    /** The picker's exit-preview button (contentView), shown only while the preview is up. */
    public Object previewButton;

    public LayoutHolder() {
        this.type = 0;
    }

    public LayoutHolder(RelativeLayout relativeLayout, FrameLayout frameLayout, View contentView, TextView titleView, 
            TextView subtitleView, View footerView, ViewGroup containerGroup, View closeView, 
            ViewGroup bottomGroup, int type) {
        this.type = type;
        this.relativeLayout = relativeLayout;
        this.frameLayout = frameLayout;
        this.contentView = contentView;
        // previewButton starts as the same object as contentView. Reassigning either slot later
        // does not change the other.
        this.previewButton = contentView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.containerGroup = containerGroup;
        this.closeView = closeView;
        this.bottomGroup = bottomGroup;
    }

    public final RelativeLayout getRelativeLayout() {
        // Every layout type keeps its root in the same slot
        switch (type) {
            case 1:
                return (RelativeLayout) relativeLayout;
            default:
                return (RelativeLayout) relativeLayout;
        }
    }
}
