/*
 * Keeps the views of the start-task page: the resource view, the auth widget, the bottom option
 * bar, and the status panels named waiting, doing, complete-success (with its tip) and
 * complete-fail. All are final, passed in by the caller, and stored as the concrete types they
 * arrive as, so no cast is needed.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * Views of frag_lan_trans_start_task, looked up by LanTransStartFragment.
 */
public final class LanTransStartBinding {
    public final RelativeLayout root;
    public final LanAuthWidget authWidget;
    public final FrameLayout bottomOptBar;
    public final TransActionView statusLayoutCompleteFail;
    public final FrameLayout statusLayoutCompleteSuccess;
    public final AppCompatTextView statusLayoutCompleteSuccessTip;
    public final TransActionView statusLayoutDoing;
    public final TransActionView statusLayoutWaiting;
    public final TransResourceView resourceView;

    /**
     * The list holds three TransActionView parameters and two FrameLayout parameters. Swapping two
     * of the same type compiles but shows the wrong panel for a state, so pass them in the
     * declared order.
     */
    public LanTransStartBinding(RelativeLayout root, LanAuthWidget authWidget, FrameLayout bottomOptBar,
                                TransActionView statusLayoutCompleteFail, FrameLayout statusLayoutCompleteSuccess,
                                AppCompatTextView statusLayoutCompleteSuccessTip, TransActionView statusLayoutDoing,
                                TransActionView statusLayoutWaiting, TransResourceView resourceView) {
        this.root = root;
        this.authWidget = authWidget;
        this.bottomOptBar = bottomOptBar;
        this.statusLayoutCompleteFail = statusLayoutCompleteFail;
        this.statusLayoutCompleteSuccess = statusLayoutCompleteSuccess;
        this.statusLayoutCompleteSuccessTip = statusLayoutCompleteSuccessTip;
        this.statusLayoutDoing = statusLayoutDoing;
        this.statusLayoutWaiting = statusLayoutWaiting;
        this.resourceView = resourceView;
    }
}
