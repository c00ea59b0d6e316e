package alerts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.quavetia.app.wykc.R;

/**
 * Tells a non-VIP user that a transfer over 100 MiB needs VIP. Cancel goes through
 * app.click.ClickDispatcher 2 to {@link #listener} with BUTTON_NEGATIVE, the sure button through
 * app.click2.ClickDispatcher 2 to {@link #confirmListener} with BUTTON_POSITIVE. A caller sets one
 * of the two; it then hears both buttons.
 */
public class VipAlertDialog extends DialogFragment {

    public DialogInterface.OnClickListener listener;
    public DialogInterface.OnClickListener confirmListener;

    public VipAlertDialog() {
        super(R.layout.dialog_vip_alert);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (listener == null) {
            listener = confirmListener;
        }
        if (confirmListener == null) {
            confirmListener = listener;
        }
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new app.click.ClickDispatcher(this, 2));
        view.findViewById(R.id.dialog_btn_sure).setOnClickListener(new app.click2.ClickDispatcher(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.20f);
        }
    }
}
