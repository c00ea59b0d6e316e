package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of frag_apk_task_install: the package count (btn_select_status) in the operation bar, and
 * the list of received packages.
 */
public final class ApkTaskInstallBinding {
    public final RelativeLayout root;
    public final TextView countText;
    public final RelativeLayout operationBar;
    public final View recyclerView;

    public ApkTaskInstallBinding(RelativeLayout root, TextView countText, RelativeLayout operationBar,
                                 View recyclerView) {
        this.root = root;
        this.countText = countText;
        this.operationBar = operationBar;
        this.recyclerView = recyclerView;
    }
}
