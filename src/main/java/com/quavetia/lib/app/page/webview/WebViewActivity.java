/*
 * Shows one web page from the "url" extra, with the "title" extra as the screen title; start
 * builds that intent for any Context. onCreate attaches the progress and URL clients before
 * loading the page, and Back walks the page history before closing the screen.
 */
package com.quavetia.lib.app.page.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.quavetia.app.wykc.R;

import webview.ProgressChromeClient;
import webview.UrlOverrideClient;

/**
 * Shows one web page (such as a contract) under a title.
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    public ProgressBar progressBar;
    public WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new UrlOverrideClient());
        String url = getIntent().getStringExtra(KEY_URL);
        // Without a URL the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous web page first and closes the screen only when there is no
        // history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
