/*
 * Keeps every link navigation inside the same WebView.
 */
package webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl cancels the default handling, so the URL is loaded here and
        // not handed to another app.
        view.loadUrl(url);
        return true;
    }
}
