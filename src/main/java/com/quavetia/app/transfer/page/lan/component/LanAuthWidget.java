/*
 * Provides a full-screen login form for LAN access: a horizontally centred card with a tip line,
 * user name and password editors and a confirm button, on an opaque white background. The
 * constructor inflates the card, checks every required child, builds the binding and configures
 * the editors. fillCredentials writes values into the editors, setActionTip chooses the tip text,
 * and setCallback stores an AuthCallback that takes a name and a password.
 */
package com.quavetia.app.transfer.page.lan.component;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import app.click.ClickDispatcher;
import listener.EmptyClickListener;
import app.ui.binding.MediaItemBinding;

import com.google.android.material.button.MaterialButton;
import com.quavetia.app.transfer.widget.InputEditor;
import com.quavetia.app.wykc.R;

import views.ViewFinder;

public class LanAuthWidget extends RelativeLayout {

	public static final int DEFAULT_INT = 0;
	public final MediaItemBinding binding;
	/**
	 * Stays null until setCallback is called.
	 */
	public AuthCallback callback;

	public LanAuthWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as parent but attachToRoot false gives the card
		// RelativeLayout-compatible params, yet it joins the hierarchy only at addView with
		// explicit params.
		final View costumView = inflater.inflate(R.layout.widget_lan_auth_input, this, false);
		// id tracks the child being looked up so the exception names the first missing one.
		int id = R.id.action_tip;
		TextView actionTip = (TextView) ViewFinder.findChildViewById(costumView, R.id.action_tip);
		if (actionTip != null) {
			id = R.id.auth_btn_confirm;
			View confirmButton = (MaterialButton) ViewFinder.findChildViewById(costumView, R.id.auth_btn_confirm);
			if (confirmButton != null) {
				id = R.id.auth_login_name_layout;
				InputEditor nameEditor = (InputEditor) ViewFinder.findChildViewById(costumView, R.id.auth_login_name_layout);
				if (nameEditor != null) {
					id = R.id.auth_login_pwd_layout;
					InputEditor pwdEditor = (InputEditor) ViewFinder.findChildViewById(costumView, R.id.auth_login_pwd_layout);
					if (pwdEditor != null) {
						id = R.id.auth_login_tip;
						AppCompatTextView loginTip = (AppCompatTextView) ViewFinder.findChildViewById(costumView, R.id.auth_login_tip);
						if (loginTip != null) {
							binding = new MediaItemBinding((CardView) costumView, actionTip, confirmButton, nameEditor, pwdEditor, loginTip);
							final Resources resources = getResources();
							// The user name label gets one ideographic space before the text.
							nameEditor.setLabel("　" + resources.getString(R.string.text_user_name));
							nameEditor.setHint(resources.getString(R.string.tip_pc_share_user_name));
							nameEditor.setPassword(false);
							pwdEditor.setLabel(resources.getString(R.string.text_user_pwd));
							pwdEditor.setHint(resources.getString(R.string.tip_pc_share_user_pwd));
							pwdEditor.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
							pwdEditor.setPassword(true);
							confirmButton.setOnClickListener(new ClickDispatcher(this, 1));
							final float density = resources.getDisplayMetrics().density;
							// The card is 380dp wide with wrap-content height (-2) and a 20dp top
							// margin; at density 2.0 that is 760px wide with a 40px margin.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(380 * density), -2);
							params.topMargin = Math.round(20 * density);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							addView(costumView, params);
							// Setting any click listener makes the widget clickable, so taps on
							// its background are consumed instead of reaching views beneath.
							setOnClickListener(new EmptyClickListener());
							// -1 is 0xFFFFFFFF, opaque white.
							setBackgroundColor(-1);
							return;
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(costumView.getResources().getResourceName(id)));
	}

	/**
	 * The username goes to the binding's card view and the password to its frame view, each cast
	 * to InputEditor.
	 */
	public final void fillCredentials(String username, String password) {
		((InputEditor) binding.card).setValue(username);
		((InputEditor) binding.frame).setValue(password);
	}

	public void setActionTip(String actionTip) {
		// Null and empty strings both fall back to the default tip resource.
		if (TextUtils.isEmpty(actionTip))
			binding.title.setText(R.string.tip_lan_user_input);
		else
			binding.title.setText(actionTip);
	}

	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	public interface AuthCallback {
		void onAuth(String name, String pwd);
	}
}
