/*
 * Makes its range of text clickable, opening the stored URL in WebViewActivity under the
 * user-agreement title, using the fragment's context.
 */
package app.login.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.quavetia.lib.app.page.webview.WebViewActivity;

public final class UserAgreementSpan extends ClickableSpan {


    public final WxLoginFragment fragment;
    public final String url;

    public UserAgreementSpan(WxLoginFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onClick(@NonNull View view) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the span is tapped.
        WebViewActivity.start(fragment.requireContext(), "《用户协议》", url);
    }
}
