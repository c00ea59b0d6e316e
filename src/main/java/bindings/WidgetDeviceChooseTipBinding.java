package bindings;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of widget_device_choose_tip: a title, a tip line and the list the steps are added to.
 */
public final class WidgetDeviceChooseTipBinding {
    public final RelativeLayout root;
    public final LinearLayout stepList;
    public final TextView tipView;
    public final TextView titleView;

    public WidgetDeviceChooseTipBinding(RelativeLayout root, LinearLayout stepList, TextView tipView, TextView titleView) {
        this.root = root;
        this.stepList = stepList;
        this.tipView = tipView;
        this.titleView = titleView;
    }
}
