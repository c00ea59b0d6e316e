/*
 * Dialog fragment built from frag_pay_agree. It requires five child views to exist and attaches
 * click handlers to the positive and negative buttons. onResume shrinks the window to wrap its
 * content, makes the background transparent and sets the dim to 0.2. The Handler is created in
 * onCreate, and pollRunnable, once posted, keeps retrying the dismiss until it can run. onDestroy
 * removes any pending run, so none fires after the fragment is gone.
 */
package app.vip.ui;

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

import androidx.fragment.app.DialogFragment;

import app.click2.ClickDispatcher;
import com.quavetia.app.wykc.R;

public class PayAgreeDialog extends DialogFragment {

    public DialogInterface.OnClickListener clickListener;

    public Handler handler;
    /**
     * DialogFragment.dismiss commits a fragment transaction, which throws if state has already
     * been saved. So while isStateSaved() is true the runnable re-posts itself every 1000 ms
     * instead of dismissing.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStateSaved()) {
                dismiss();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PayAgreeDialog() {
        super(R.layout.frag_pay_agree);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so pollRunnable can only be posted after onCreate; the Handler uses the
        // looper of the thread running onCreate.
        handler = new Handler();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes any pending pollRunnable, so a delayed dismiss cannot run on a destroyed
        // fragment.
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Reapplied on every resume, so the wrap-content size, transparent background and 0.2
            // dim hold each time the dialog returns to the foreground.
            wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id tracks the view being checked, so the exception below names the first one missing.
        // tip_body, tip_more and tip_title are only checked for presence and are never used
        // further here.
        int id = R.id.tip_action_negative;
        TextView negativeButton = (TextView) m1.b_2.z(view, R.id.tip_action_negative);
        if (negativeButton != null) {
            id = R.id.tip_action_positive;
            TextView positiveButton = (TextView) m1.b_2.z(view, R.id.tip_action_positive);
            if (positiveButton != null) {
                id = R.id.tip_body;
                if (m1.b_2.z(view, R.id.tip_body) != null) {
                    id = R.id.tip_more;
                    if (m1.b_2.z(view, R.id.tip_more) != null) {
                        id = R.id.tip_title;
                        if (m1.b_2.z(view, R.id.tip_title) != null) {
                            // The root must be a FrameLayout, or this cast throws
                            // ClassCastException.
                            FrameLayout root = (FrameLayout) view;
                            positiveButton.setOnClickListener(new ClickDispatcher(this, 19));
                            negativeButton.setOnClickListener(new app.click.ClickDispatcher(this, 22));
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
