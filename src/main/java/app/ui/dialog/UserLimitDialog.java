/*
 * Dialog fragment that shows the dialog_user_limit layout as a small card with a transparent
 * window background. onViewCreated checks its required views and wires the two buttons, and
 * onResume sizes and dims the window. A countdown Runnable on a Handler dismisses the dialog once
 * the fragment state allows it. The Handler is created in onCreate and its pending callbacks are
 * cleared in onDestroy.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import app.click.ActionClickListener;
import app.click2.ClickDispatcher;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;

public class UserLimitDialog extends DialogFragment {

    /**
     * Created in onCreate, so countdownTask must not be posted before then.
     */
    public Handler handler;
    public DialogInterface.OnClickListener confirmListener;

    public UserLimitDialog() {
        super(R.layout.dialog_user_limit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
    }

    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // dismiss() commits a fragment transaction, which is not allowed after the state is
            // saved, so the task retries every second until it can dismiss.
            if (UserLimitDialog.this.isStateSaved()) {
                UserLimitDialog.this.handler.postDelayed(this, 1000);
            } else {
                UserLimitDialog.this.dismiss();
            }
        }
    };

    /**
     * Views are checked in the order cancel, sure, title, divider; the first one absent becomes
     * the ID named in the exception, and the root must be a MaterialCardView.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // look up the required child views; a missing one is reported below
        int missingId = R.id.dialog_btn_cancel;
        View cancelButton = (TextView) m1.b_2.z(view, R.id.dialog_btn_cancel);
        if (cancelButton != null) {
            missingId = R.id.dialog_btn_sure;
            View sureButton = (TextView) m1.b_2.z(view, R.id.dialog_btn_sure);
            if (sureButton != null) {
                missingId = R.id.dialog_title;
                if ((AppCompatTextView) m1.b_2.z(view, R.id.dialog_title) != null) {
                    missingId = R.id.opt_line_divider;
                    if ((FrameLayout) m1.b_2.z(view, R.id.opt_line_divider) != null) {
                        MaterialCardView root = (MaterialCardView) view;
                        sureButton.setOnClickListener(new ActionClickListener(this, 7));
                        cancelButton.setOnClickListener(new ClickDispatcher(this, 7));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown so it cannot run against a destroyed fragment.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        Window dialogWindow = dialog != null ? dialog.getWindow() : null;
        if (dialogWindow != null) {
            // Applied on every resume: wrap-content size, a transparent window background so the
            // card's own shape shows, and a light 20% dim behind it.
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setDimAmount(0.20f);
        }
    }

    public static final int initialValue=0;
}
