/*
 * A loading dialog that spins an icon in a borderless, undimmed window and cannot be closed by the
 * user. The constructor supplies the layout. onViewCreated starts an endless rotation on the icon.
 * onResume sizes the window to its content, clears its background and dim, and turns off
 * cancellation, so only code can dismiss it.
 */
package dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.quavetia.app.wykc.R;

public class LoadingDialog extends DialogFragment {
    /**
     * 图标控件
     */
    public ImageView icon;

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        icon = view.findViewById(R.id.dialog_icon);
        // The pivot is at half the icon's own width and height, so the icon turns about its centre
        // rather than its top-left corner.
        final RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // This gives one full turn every 1200 ms. The linear interpolator keeps the speed
        // constant, and RESTART with INFINITE loops the turn with no pause or reversal.
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        icon.startAnimation(animation);
    }

    /**
     * 创建视图对象
     */
    public static LoadingDialog newInstance() {
        final Bundle args = new Bundle();
        final LoadingDialog fragment = new LoadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public LoadingDialog() {
        // Passing the layout to the superclass lets DialogFragment inflate it itself, so no
        // onCreateView override is needed.
        super(R.layout.dialog_simple_loading);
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
            window.setDimAmount(0f);
        }

        // Cancellation is switched off on the fragment and also on the live dialog, so back
        // presses and outside taps are ignored.
        setCancelable(false);
        if(getDialog() != null) {
            getDialog().setCancelable(false);
        }
    }
}
