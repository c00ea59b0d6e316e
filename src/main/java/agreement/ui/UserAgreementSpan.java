/*
 * Makes the user agreement title inside the consent text clickable. A click opens WebViewActivity
 * with the stored title text and the URL of the fragment's user agreement contract.
 */
package agreement.ui;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavetia.lib.app.page.webview.WebViewActivity;

/**
 * 用户协议点击事件
 *
 */

public final class UserAgreementSpan extends ClickableSpan {

    /**
     * The fragment sets this to the bracketed agreement title, which becomes the second argument
     * to WebViewActivity.start.
     */
    public final String url;
    public final UserAgreementFragment fragment;

    public UserAgreementSpan(UserAgreementFragment userAgreementFragment, String url) {
        this.fragment = userAgreementFragment;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // If the fragment's onCreate found no agreement contract in the view model, the click does
        // nothing.
        if (fragment.userAgreementContract != null) {
            Context context = fragment.requireContext();
            String p = fragment.userAgreementContract.getUrl();
            WebViewActivity.start(context, url, p);
        }
    }
}
