/*
 * Makes the privacy title inside the agreement text clickable. A click opens WebViewActivity with
 * the stored title text and the URL of the fragment's privacy contract.
 */
package agreement.ui;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavetia.lib.app.page.webview.WebViewActivity;

/**
 * 隐私政策点击事件
 */

public final class PrivacySpan extends ClickableSpan {

    /**
     * The fragment sets this to the bracketed privacy title, which becomes the second argument to
     * WebViewActivity.start.
     */
    public final String url;
    public final UserAgreementFragment fragment;

    public PrivacySpan(UserAgreementFragment userAgreementFragment, String url) {
        this.fragment = userAgreementFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // If no privacy contract was read from the view model, the click is ignored.
        if (fragment.privacyContract != null) {
            Context context = fragment.requireContext();
            String p = fragment.privacyContract.getUrl();
            WebViewActivity.start(context, url, p);
        }
    }
}
