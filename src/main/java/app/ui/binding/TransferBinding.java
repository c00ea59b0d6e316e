package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * View binding shared by three layouts. The eight-argument constructor binds the call-log
 * selection page (kind 2: list, option bar, 200 and all options, divider, confirm) or the home
 * transfer entry (kind 4: app name, new and old phone entries and their words). The seven-argument
 * constructor binds the task end page. Only the fields of the bound layout are set.
 */
public final class TransferBinding {
    public final ViewGroup root;

    // kind 2: frag_call_log_select
    public View listView;
    public View selectOptionView;
    public View partOptionView;
    public View allOptionView;
    public View dividerView;
    public View confirmView;

    // kind 4: the transfer entry
    public View appNameView;
    public View entryNew;
    public View entryOld;
    public View newPhoneWord;
    public View oldPhoneWord;
    public View oldPhoneWordIntro;

    // frag_trans_task_end
    public AppCompatTextView completeTip;
    public RelativeLayout completeLayout;
    public TransActionView disconnectView;
    public TransActionView doingView;
    public TransActionView waitView;
    /**
     * The wait panel, whose texts change with the task.
     */
    public TransActionView actionView;
    public TransResourceView resourceView;

    public TransferBinding(ViewGroup root, View a, View b, View c, View d, View e, View f, int kind) {
        this.root = root;
        if (kind == 2) {
            listView = a;
            selectOptionView = b;
            partOptionView = c;
            allOptionView = d;
            dividerView = e;
            confirmView = f;
        } else {
            appNameView = a;
            entryNew = b;
            entryOld = c;
            newPhoneWord = d;
            oldPhoneWord = e;
            oldPhoneWordIntro = f;
        }
    }

    public TransferBinding(RelativeLayout root, AppCompatTextView completeTip, RelativeLayout completeLayout,
                           TransActionView disconnectView, TransActionView doingView, TransActionView waitView,
                           TransResourceView resourceView) {
        this.root = root;
        this.completeTip = completeTip;
        this.completeLayout = completeLayout;
        this.disconnectView = disconnectView;
        this.doingView = doingView;
        this.waitView = waitView;
        this.actionView = waitView;
        this.resourceView = resourceView;
    }

    public View getRoot() {
        return root;
    }
}
