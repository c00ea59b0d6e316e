/*
 * Shows a confirmation dialog for deleting a transfer record, built from a TransTask passed as a
 * JSON string in the "task" argument. onCreate parses that argument before the fragment lifecycle
 * reaches onViewCreated, which checks the layout, writes a message naming the remote device and
 * wires the confirm and cancel buttons. onResume then sizes the window to its content, makes the
 * window background transparent and sets a light dim.
 */
package app.click;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.wykc.R;

import java.util.Locale;
import java.util.Objects;

import views.ViewFinder;

public class TaskDeleteDialog extends DialogFragment {

    public static final int id = 0;
    public TransTask task;
    public DialogInterface.OnClickListener onConfirmListener;

    @Override
    public final void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window styling is
        // then skipped.
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // A ColorDrawable of 0 is fully transparent, so only the CardView's own shape stays
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.2f);
        }
    }

    public TaskDeleteDialog() {
        super(R.layout.dialog_task_delete_confirm);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId always holds the id being looked up, so when a lookup fails the exception
        // names the first missing view.
        int missingId = R.id.dialog_btn_cancel;
        TextView btnCancel = (TextView) ViewFinder.findChildViewById(view, R.id.dialog_btn_cancel);
        if (btnCancel != null) {
            missingId = R.id.dialog_btn_sure;
            TextView btnSure = (TextView) ViewFinder.findChildViewById(view, R.id.dialog_btn_sure);
            if (btnSure != null) {
                missingId = R.id.dialog_content;
                AppCompatTextView content = (AppCompatTextView) ViewFinder.findChildViewById(view, R.id.dialog_content);
                if (content != null) {
                    missingId = R.id.dialog_title;
                    if ((TextView) ViewFinder.findChildViewById(view, R.id.dialog_title) != null) {
                        missingId = R.id.opt_line_divider;
                        if ((FrameLayout) ViewFinder.findChildViewById(view, R.id.opt_line_divider) != null) {
                            // the layout root is expected to be a CardView
                            CardView root = (CardView) view;

                            // With no parsed task the method returns before setting text or
                            // listeners, so neither button reacts.
                            if (task == null) return;
                            String prefix = getString(
                                    task.getSrc()
                                            ? R.string.text_send_to
                                            : R.string.text_receive_from
                            );
                            // The remote side is the destination device when this device sent the
                            // task and the source device otherwise, giving text such as the
                            // send-to label followed by the device name in 【】 brackets.
                            String user = String.format(Locale.US, "%s【%s】", prefix, task.getSrc() ? task.getDstDevice() : task.getSrcDevice());
                            content.setText(getResources().getString(R.string.tip_delete_trans_record_alert, user));

                            btnSure.setOnClickListener(new ClickDispatcher(this, 0));
                            btnCancel.setOnClickListener(new ActionClickListener(this, 0));
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // Arguments are required; creating the dialog without a "task" string throws here, while a
        // null string gives Gson a null result, which leaves task null.
        Objects.requireNonNull(arguments);
        String raw = arguments.getString("task");
        task = new Gson().fromJson(raw, TransTask.class);
    }
}
