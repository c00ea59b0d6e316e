package confirm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.wykc.R;

import java.io.Serializable;

import app.click.ActionClickListener;
import app.click2.ClickDispatcher;

/**
 * A title, an optional message and two buttons. Either button closes the dialog, then tells
 * {@link #confirmListener} which one it was (BUTTON_POSITIVE or BUTTON_NEGATIVE). That is the
 * dialog's only listener: callers that set it under another name set it as confirmListener.
 */
public class ConfirmDialog extends DialogFragment {
    private static final String KEY_ARGS = "args";

    public DialogInterface.OnClickListener confirmListener;

    public ConfirmDialog() {
        super(R.layout.dialog_confirm);
    }

    public static ConfirmDialog newInstance(ConfirmDialogArgs args) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ARGS, args);
        dialog.setArguments(bundle);
        dialog.setCancelable(args.cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            // Only the rounded card shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConfirmDialogArgs args = (ConfirmDialogArgs) requireArguments().getSerializable(KEY_ARGS);
        TextView title = view.findViewById(R.id.confirm_title);
        TextView message = view.findViewById(R.id.confirm_message);
        title.setText(args.title);
        if (args.message == null) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(args.message);
        }
        view.findViewById(R.id.confirm_btn_sure).setOnClickListener(new ActionClickListener(this, 25));
        view.findViewById(R.id.confirm_btn_cancel).setOnClickListener(new ClickDispatcher(this, 22));
    }

    /** What the dialog shows; cancelable says whether back and outside taps close it. */
    public static class ConfirmDialogArgs implements Serializable {
        public final String title;
        public final String message;
        public boolean cancelable = true;

        public ConfirmDialogArgs(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /** The same arguments under their short name. */
    public static class Args extends ConfirmDialogArgs {
        public Args(String title, String message) {
            super(title, message);
        }
    }
}
