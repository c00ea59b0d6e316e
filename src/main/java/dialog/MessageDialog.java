/*
 * Shows a message in a transparent, lightly dimmed dialog that can close itself after a delay.
 * newInstance stores the message and the delay in the arguments. onCreate creates the Handler
 * before onViewCreated reads the arguments and, for a positive delay, posts AutoDismissTask on it.
 * onDestroy removes any task still pending. onDismiss forwards the close to an optional listener.
 * Unlike the loading dialog, this one leaves cancellation at its default.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.wykc.R;

public class MessageDialog extends DialogFragment {
    /**
     * 定时任务
     */
    public final AutoDismissTask autoDismissTask = new AutoDismissTask();

    /**
     * 定时任务
     */
    private final class AutoDismissTask implements Runnable {
        @Override
        public void run() {
            // Dismissing after the state has been saved would commit a fragment transaction too
            // late and throw. So the task re-posts itself every 1000 ms until the state is no
            // longer saved, and only then dismisses.
            if (MessageDialog.this.isStateSaved()) {
                final Handler handler = MessageDialog.this.handler;
                handler.postDelayed(this, 1000);
            } else {
                dismiss();
            }
        }
    }

    /**
     * 创建视图对象
     */
    public static MessageDialog newInstance(final long autoDismiss, final String message) {
        // The autoDismiss value is a delay in milliseconds. Zero or a negative value means the
        // dialog never closes by itself.
        final Bundle args = new Bundle();
        args.putString("msg", message);
        args.putLong("autoDismiss", autoDismiss);
        final MessageDialog fragment = new MessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // 处理器
    public Handler handler;
    /**
     * This listener is optional and is set by the caller. It is called after the superclass has
     * handled the dismissal.
     */
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_simple_message, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        final BaseBundle arguments = getArguments();
        // 文本控件
        String message = null;
        if(arguments != null) {
            message = arguments.getString("msg");
        }
        // A missing or empty message leaves the text the layout already shows.
        if(!TextUtils.isEmpty(message)) {
            final TextView tip = view.findViewById(R.id.dialog_tip);
            tip.setText(message);
        }
        // 自动关闭
        long autoDismiss = 0;
        if(arguments != null) {
            autoDismiss = arguments.getLong("autoDismiss", 0);
        }
        if(autoDismiss > 0) {
            // For example, autoDismiss 3000 runs the task 3 s after the view is created. This
            // relies on onCreate having already assigned handler.
            handler.postDelayed(autoDismissTask, autoDismiss);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        final Window window = getDialog() != null ? getDialog().getWindow() : null;
        if(window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim of 0.1 lightly shades the screen behind the dialog.
            window.setDimAmount(0.1f);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 移除未执行的消息队列
        handler.removeCallbacks(autoDismissTask);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建一个处理器
        handler = new Handler();
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
