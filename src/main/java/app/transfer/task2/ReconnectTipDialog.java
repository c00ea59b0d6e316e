/*
 * A dialog fragment that inflates the reconnect tip layout. On resume it sizes its window to wrap
 * content, with a transparent background and a light dim. On view creation it requires four views
 * to be present and wires the confirm and cancel buttons.
 */
package app.transfer.task2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quavetia.app.wykc.R;

import app.click.ActionClickListener;
import app.click2.ClickDispatcher;

public class ReconnectTipDialog extends DialogFragment {

    public static final int DEFAULT_CODE = 0;
    /**
     * Assigned by callers before show, as TransPageCallback does with a type 0
     * DialogClickListener.
     */
    public DialogInterface.OnClickListener confirmListener;

    public ReconnectTipDialog() {
        super(R.layout.dialog_trans_reconnect_tip);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Color 0 is fully transparent, so only the card's own shape shows. A dim of 0.2
            // darkens the screen behind it slightly.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.2f);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 布局中必需的视图缺失时抛出异常
        int id = R.id.dialog_btn_cancel;
        TextView btnCancel = (TextView) m1.b_2.z(view, R.id.dialog_btn_cancel);
        if (btnCancel != null) {
            id = R.id.dialog_btn_sure;
            TextView btnSure = (TextView) m1.b_2.z(view, R.id.dialog_btn_sure);
            if (btnSure != null) {
                id = R.id.dialog_title;
                if ((TextView) m1.b_2.z(view, R.id.dialog_title) != null) {
                    id = R.id.opt_line_divider;
                    if ((FrameLayout) m1.b_2.z(view, R.id.opt_line_divider) != null) {
                        CardView root = (CardView) view;
                        // Both buttons get type 6 handlers that hold this dialog: confirm uses
                        // ActionClickListener and cancel uses ClickDispatcher.
                        btnSure.setOnClickListener(new ActionClickListener(this, 6));
                        btnCancel.setOnClickListener(new ClickDispatcher(this, 6));
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
