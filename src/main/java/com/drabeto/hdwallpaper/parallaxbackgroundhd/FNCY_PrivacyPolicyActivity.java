/*
 * Loads the privacy link string into a WebView that has a PrivacyWebViewClient attached.
 */
package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.handlers.PrivacyWebViewClient;

/**
 * Shows the privacy policy page, with a loading view until the page has finished.
 */
public class FNCY_PrivacyPolicyActivity extends Activity {
    public WebView webView;
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fncy_activity_privacy_policy);
        this.webView = findViewById(R.id.webview);
        this.loadingView = findViewById(R.id.loading);
        // The client is set before loadUrl so it sees this load; it is given the activity, whose
        // public webView and loadingView fields it can reach.
        this.webView.setWebViewClient(new PrivacyWebViewClient(this));
        this.webView.loadUrl(getString(R.string.privacy_link));
    }
}
