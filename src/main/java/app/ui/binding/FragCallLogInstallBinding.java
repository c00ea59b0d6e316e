/*
 * Keeps the root, confirm button, operation bar and list of the call-log install page. The
 * constructor takes concrete widget types but stores the three children as plain View, so callers
 * must cast them back before widget-specific calls.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of frag_call_log_install.
 */
public final class FragCallLogInstallBinding {
    public final RelativeLayout root;
    public final View btnSelectSure;
    public final View operationBar;
    public final View recyclerview;

    public FragCallLogInstallBinding(RelativeLayout root, TextView btnSelectSure, RelativeLayout operationBar,
                                     RecyclerView recyclerview) {
        this.root = root;
        this.btnSelectSure = btnSelectSure;
        this.operationBar = operationBar;
        this.recyclerview = recyclerview;
    }
}
