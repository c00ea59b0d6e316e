/*
 * Shows a consent dialog whose body text links to the user agreement and the privacy policy.
 * onCreate copies both contracts from the activity's AgreementViewModel, and the spans built in
 * onViewCreated read those copies when tapped; a null contract makes its link do nothing.
 * onViewCreated finds five required views and builds the body from a formatted string. It marks
 * each bracketed title with a click span and the primary color, then wires both buttons. A missing
 * view raises NullPointerException naming that view's resource.
 */
package agreement.ui;

import app.click.ActionClickListener;
import app.click.TaskClickListener;
import app.ui.binding.PreviewStatusBinding;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.bo.ProductContract;

import java.util.Locale;

import views.ViewFinder;

/**
 * 用户协议
 */

public class UserAgreementFragment extends Fragment {

    public static final int INITIAL_STATE = 0;

    /**
     * Copied once in onCreate, so reassigning the view model field later is not seen here.
     */
    public ProductContract userAgreementContract;
    public ProductContract privacyContract;

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        // 逐个查找布局中的视图，缺少任一视图时抛出异常
        int id = com.quavetia.app.wykc.R.id.tip_action_negative;
        TextView negative = (TextView) ViewFinder.findChildViewById(view, id);
        if (negative != null) {
            id = com.quavetia.app.wykc.R.id.tip_action_positive;
            TextView positive = (TextView) ViewFinder.findChildViewById(view, id);
            if (positive != null) {
                id = com.quavetia.app.wykc.R.id.tip_body;
                TextView body = (TextView) ViewFinder.findChildViewById(view, id);
                if (body != null) {
                    id = com.quavetia.app.wykc.R.id.tip_more;
                    TextView more = (TextView) ViewFinder.findChildViewById(view, id);
                    if (more != null) {
                        id = com.quavetia.app.wykc.R.id.tip_title;
                        TextView title = (TextView) ViewFinder.findChildViewById(view, id);
                        if (title != null) {
                            // Built only after all five views are found, and the root view must be
                            // a FrameLayout or this cast fails.
                            final PreviewStatusBinding binding = new PreviewStatusBinding(
                                    (FrameLayout) view, negative, positive, body, more, title);
                            Resources resources = getResources();
                            String appName = resources.getString(com.mobile.auth.R.string.app_name);

                            // Each title is wrapped in 《》 so it can be found again in the
                            // formatted text, for example title X becomes 《X》.
                            String agreementName = String.format(Locale.US, "《%s》", resources.getString(com.quavetia.app.wykc.R.string.tip_user_agreement));
                            String privacyName = String.format(Locale.US, "《%s》", resources.getString(com.quavetia.app.wykc.R.string.tip_privacy));

                            // The template takes three arguments in this order: app name,
                            // agreement title, privacy title.
                            String text = resources.getString(com.quavetia.app.wykc.R.string.user_agreement, appName, agreementName, privacyName);

                            int primary = resources.getColor(com.mobile.auth.R.color.colorPrimary, null);

                            SpannableString span = new SpannableString(text);
                            // indexOf gives the first match. For the text "Read 《A》 and 《B》", 《A》
                            // starts at 5 and ends at 5 + 3 = 8. The template must contain each
                            // title, because a -1 start makes setSpan throw.
                            int agreementNameStatus = text.indexOf(agreementName);
                            int agreementNameEnd = agreementNameStatus + agreementName.length();
                            span.setSpan(
                                    new UserAgreementSpan(this, agreementName),
                                    agreementNameStatus,
                                    agreementNameEnd,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            span.setSpan(
                                    new ForegroundColorSpan(primary),
                                    agreementNameStatus,
                                    agreementNameEnd,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            // This search is separate from the first one, so two equal titles
                            // would both get spans over the same first occurrence.
                            int privacyNameStatus = text.indexOf(privacyName);
                            int privacyNameEnd = privacyNameStatus + privacyName.length();
                            span.setSpan(
                                    new PrivacySpan(this, privacyName),
                                    privacyNameStatus,
                                    privacyNameEnd,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            span.setSpan(
                                    new ForegroundColorSpan(primary),
                                    privacyNameStatus,
                                    privacyNameEnd,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            body.setText(span);
                            // The ClickableSpans receive taps only with LinkMovementMethod set on
                            // the TextView.
                            body.setMovementMethod(LinkMovementMethod.getInstance());

                            positive.setOnClickListener(new ActionClickListener(this, 24));

                            // The negative listener also gets the binding, which gives it access
                            // to all five views.
                            negative.setOnClickListener(
                                    new TaskClickListener(
                                            0x7,
                                            this,
                                            binding)
                            );
                            return;
                        }
                    }
                }
            }
        }
        // id still holds the first ID that was not found, because each failed lookup stops the
        // nesting, so the message names that view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment reads the same instance as others in that
        // activity.
        AgreementViewModel model = new ViewModelProvider(requireActivity()).get(AgreementViewModel.class);
        userAgreementContract = model.userAgreement;
        privacyContract = model.privacyPolicy;
    }

    public UserAgreementFragment() {
        // Passing the layout here lets the default onCreateView inflate it, so only onViewCreated
        // needs overriding.
        super(com.quavetia.app.wykc.R.layout.frag_user_agree);
    }
}
