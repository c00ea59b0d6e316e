/*
 * Dialog fragment for the user revoke alert. onViewCreated checks that its five required views
 * exist and hooks the confirm and cancel buttons to click dispatchers. On every resume it makes
 * the window wrap its content over a transparent background with a light dim. onCreate creates a
 * Handler that pollRunnable reposts through and that onDestroy clears of pollRunnable.
 * pollRunnable dismisses the dialog, but while the fragment's state is saved, when dismiss would
 * throw, it retries every second instead.
 */
package user.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import app.click.ClickDispatcher;
import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.wykc.R;
import views.ViewFinder;

public class RevokeAlertDialog extends DialogFragment{

	public static final int defaultMode;
	static{
		defaultMode = 0;
	}

	public DialogInterface.OnClickListener confirmListener;

	public Handler handler;

	public RevokeAlertDialog(){
		super(R.layout.dialog_user_revoke_alert);
	}

	@Override
	public final void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// A Handler made in onCreate uses the main looper, so pollRunnable's dismiss runs on the
		// UI thread; it must exist before onDestroy or pollRunnable use it.
		handler = new Handler();
	}

	@Override
	public final void onDestroy(){
		super.onDestroy();
		// Drops any pending retry so pollRunnable cannot try to dismiss a destroyed fragment.
		handler.removeCallbacks(pollRunnable);
	}

	@Override
	public final void onResume(){
		super.onResume();
		final Dialog dialog = getDialog();
		// getDialog can be null, for example when the fragment is not shown as a dialog, and then
		// the window is left as it is.
		final Window window = dialog != null ? dialog.getWindow() : null;
		if(window != null){
			final var p = window.getAttributes();
			// Wrap content on both axes lets the card's layout set the size rather than the
			// default dialog width.
			p.width = WindowManager.LayoutParams.WRAP_CONTENT;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(p);
			// A fully transparent background leaves only the MaterialCardView's own shape visible.
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
			window.setDimAmount(0.2f);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		// id follows the view being checked, so the exception names the first required view not
		// found.
		int id = R.id.dialog_btn_cancel;
		final View cancel = (TextView) ViewFinder.findView(view, R.id.dialog_btn_cancel);
		if(cancel != null){
			id = R.id.dialog_btn_sure;
			final View sure = (TextView) ViewFinder.findView(view, R.id.dialog_btn_sure);
			if(sure != null){
				id = R.id.dialog_sub_title;
				if((AppCompatTextView) ViewFinder.findView(view, R.id.dialog_sub_title) != null){
					id = R.id.dialog_title;
					if((AppCompatTextView) ViewFinder.findView(view, R.id.dialog_title) != null){
						id = R.id.opt_line_divider;
						if((FrameLayout) ViewFinder.findView(view, R.id.opt_line_divider) != null){
							// The layout root must be a MaterialCardView, or this cast throws.
							final MaterialCardView root = (MaterialCardView) view;
							//按钮处理
							sure.setOnClickListener(new app.click2.ClickDispatcher(this, 17));
							cancel.setOnClickListener(new ClickDispatcher(this, 20));
							return;
						}
					}
				}
			}
		}
		// Thrown only when one of the five lookups above returns null.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	public final Runnable pollRunnable = new Runnable(){
		@Override
		public final void run(){
			// While state is saved, dismissing is not allowed, so the runnable reposts itself and
			// checks again one second later.
			if(isStateSaved()){
				handler.postDelayed(this, 1000L);
			} else{
				dismiss();
			}
		}
	};

	@Override
	public final void onDismiss(DialogInterface dialog){
		// Only delegates to DialogFragment's own dismiss handling.
		super.onDismiss(dialog);
	}

}
