/*
 * Finds the download page's views under the given root once, in the constructor, and keeps them in
 * final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;
import com.quavetia.app.wykc.R;

/**
 * Views of activity_lan_download.
 */
public final class LanDownloadBinding {
    public final View root;
    public final TransResourceView resourceView;
    public final TransActionView tipView;
    public final TransActionView doingView;
    public final FrameLayout successLayout;
    public final TextView tipText;
    public final LanAuthWidget authWidget;

    /**
     * Each lookup uses findViewById, which returns null when root holds no view with that id. A
     * layout missing one of the six ids therefore yields a null field rather than an error. A view
     * of the wrong widget type throws ClassCastException at its assignment.
     */
    public LanDownloadBinding(View root) {
        this.root = root;
        this.resourceView = root.findViewById(R.id.resource_view);
        this.tipView = root.findViewById(R.id.tip_view);
        this.doingView = root.findViewById(R.id.doing_view);
        this.successLayout = root.findViewById(R.id.success_layout);
        this.tipText = root.findViewById(R.id.tip_text);
        this.authWidget = root.findViewById(R.id.auth_widget);
    }
}
