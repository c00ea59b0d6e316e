/*
 * WebView download listener that does not download anything itself. It opens the download URL with
 * an ACTION_VIEW intent so another app can handle it. The user agent, content disposition, MIME
 * type and length are ignored.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class ExternalDownloadListener implements DownloadListener {
    public final Context context;

    public ExternalDownloadListener(Activity activity) {
        this.context = activity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Parsing and launching both sit inside the try, so any failure, such as no activity able
        // to handle the URL, is dropped silently and the download request does nothing.
        try {
            Uri parse = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            // The new-task flag makes the target activity start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Throwable unused) {
        }
    }
}
