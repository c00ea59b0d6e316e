/*
 * Builds the login screen. It checks that each required view exists in the inflated layout, wires
 * the main login button, adds three alternative login rows, and renders the consent sentence with
 * two tappable document links. The LoginViewModel is fetched from the activity scope in onCreate,
 * so it exists before onViewCreated runs. The login, consent and link listeners all read from or
 * write to that shared model. If a required view is absent, onViewCreated throws with the id of
 * the first one missing.
 */
package app.login.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import wechat.WechatLoginFragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.ActionClickListener;
import app.click.ClickDispatcher;
import config.ConfigStore;
import views.ViewFinder;

import com.quavetia.app.wykc.R;

import login.flow.LoginViewModel;

public class WxLoginFragment extends WechatLoginFragment {

    public LoginViewModel viewModel;

    public WxLoginFragment() {
        super(R.layout.frag_wx_login);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity share this model, and
        // its state, such as the agreed flag, outlives this fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(LoginViewModel.class);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // every required view must be present, otherwise the first missing id is reported
        int missingId = R.id.app_icon;
        // missingId is moved forward before each lookup, so when a lookup fails it already names
        // that view for the exception at the end.
        if ((ImageView) ViewFinder.findChildViewById(view, R.id.app_icon) != null) {
            missingId = R.id.app_icon_layout;
            if ((CardView) ViewFinder.findChildViewById(view, R.id.app_icon_layout) != null) {
                missingId = R.id.contract_check_btn;
                CompoundButton contractCheckBtn = (CheckBox) ViewFinder.findChildViewById(view, R.id.contract_check_btn);
                if (contractCheckBtn != null) {
                    missingId = R.id.contract_tip;
                    TextView contractTip = (TextView) ViewFinder.findChildViewById(view, R.id.contract_tip);
                    if (contractTip != null) {
                        missingId = R.id.login_btn;
                        View loginBtn = (CardView) ViewFinder.findChildViewById(view, R.id.login_btn);
                        if (loginBtn != null) {
                            missingId = R.id.login_tip_layout;
                            if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.login_tip_layout) != null) {
                                missingId = R.id.other_login_type_layout;
                                LinearLayout otherLoginTypeLayout = (LinearLayout) ViewFinder.findChildViewById(view,
                                        R.id.other_login_type_layout);
                                if (otherLoginTypeLayout != null) {
                                    missingId = R.id.tip_login_by_other;
                                    if ((TextView) ViewFinder.findChildViewById(view, R.id.tip_login_by_other) != null) {
                                        missingId = R.id.wx_login_layout;
                                        if ((CardView) ViewFinder.findChildViewById(view, R.id.wx_login_layout) != null) {
                                            // The root of this layout must be a RelativeLayout, or
                                            // this cast throws ClassCastException.
                                            RelativeLayout rootLayout = (RelativeLayout) view;

                                            // The dp1 dimension converted to pixels; the rows
                                            // below are sized as 100 of these units wide.
                                            int defaultLayoutHeight = getResources().getDimensionPixelSize(R.dimen.dp1);

                                            loginBtn.setOnClickListener(new LoginClickListener(this, 0));
                                            // Width is 100 times dp1 and -2 is WRAP_CONTENT
                                            // height, so with dp1 at 3 px each row is 300 px wide.
                                            // The same params object is passed to all three
                                            // addView calls.
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(defaultLayoutHeight * 100, -2);
                                            lp.gravity = Gravity.CENTER_VERTICAL;

                                            View v = LayoutInflater.from(otherLoginTypeLayout.getContext())
                                                    .inflate(R.layout.item_login_type, otherLoginTypeLayout, false);
                                            // Rows are added in this order, so the local-phone row
                                            // appears first, then the second provider row, then
                                            // the other-phone row.
                                            bindLoginItem(v, getString(R.string.login_by_local_phone), R.drawable.svg_icon_phone, new ClickDispatcher(this, 6));
                                            otherLoginTypeLayout.addView(v, lp);

                                            View v1 = LayoutInflater.from(otherLoginTypeLayout.getContext())
                                                    .inflate(R.layout.item_login_type, otherLoginTypeLayout, false);
                                            bindLoginItem(v1, getString(R.string.login_by_alipay), R.drawable.svg_icon_ali, new ActionClickListener(this, 5));
                                            otherLoginTypeLayout.addView(v1, lp);

                                            View v2 = LayoutInflater.from(otherLoginTypeLayout.getContext())
                                                    .inflate(R.layout.item_login_type, otherLoginTypeLayout, false);
                                            // Index 1 makes LoginClickListener post the SMS login
                                            // type rather than call setLoginType.
                                            bindLoginItem(v2, getString(R.string.login_by_other_phone), R.drawable.svg_icon_phone_other, new LoginClickListener(this, 1));
                                            otherLoginTypeLayout.addView(v2, lp);

                                            ConfigStore config = ConfigStore.Holder.INSTANCE;
                                            // Both URLs are null when the keys are not stored, and
                                            // the spans pass them on to the web view unchanged.
                                            String privacyPolicy = config.preferences.getString("L_URL_Privacy", null);
                                            String userAgreement = config.preferences.getString("L_URL_ComUse", null);

                                            // The colour comes from the auth library's R class
                                            // rather than this app's, with no theme applied.
                                            int linkColor = getResources().getColor(com.mobile.auth.R.color.colorPrimary, null);

                                            // The offsets below index this exact text. 《隐私政策》
                                            // spans chars 7 to 12 (end 13, exclusive) and 《用户协议》
                                            // spans chars 14 to 19 (end 20), so changing the
                                            // sentence means recomputing all four pairs.
                                            SpannableString span = new SpannableString("我已阅读并同意《隐私政策》和《用户协议》");
                                            // Each link gets a click span and a colour span over
                                            // the same range; EXCLUSIVE_EXCLUSIVE keeps text
                                            // inserted at either edge out of the span.
                                            span.setSpan(new UserAgreementSpan(this, userAgreement), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            span.setSpan(new ForegroundColorSpan(linkColor), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            span.setSpan(new PrivacyPolicySpan(this, privacyPolicy), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            span.setSpan(new ForegroundColorSpan(linkColor), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            contractTip.setText(span);

                                            // Without LinkMovementMethod the ClickableSpans are
                                            // drawn but never receive taps.
                                            contractTip.setMovementMethod(LinkMovementMethod.getInstance());

                                            // The saved state is applied before the listener is
                                            // attached, so this initial setChecked does not write
                                            // back to the model.
                                            contractCheckBtn.setChecked(viewModel.isAgreed());
                                            contractCheckBtn.setOnCheckedChangeListener(new AgreementCheckListener(this));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; getResourceName turns the id into its
        // package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Fills one inflated item_login_type row: sets its icon and label and makes the whole row
     * clickable. The row must contain login_type_tip and login_icon, or findViewById returns null
     * and the setter calls throw.
     */
    public final void bindLoginItem(View view, String typeName, int iconRes, View.OnClickListener listener) {
        TextView typeTip = view.findViewById(R.id.login_type_tip);
        ImageView iconView = view.findViewById(R.id.login_icon);
        iconView.setImageResource(iconRes);
        typeTip.setText(typeName);
        view.setOnClickListener(listener);

    }


}
