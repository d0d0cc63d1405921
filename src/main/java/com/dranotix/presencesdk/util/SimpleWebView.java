/*
 * An activity that builds a WebView in code as its whole content, titles itself from one intent
 * extra and loads the URL from another; both extras are read once, in onCreate.
 */
package com.dranotix.presencesdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the "simple_webView_URL" extra under the "simple_webView_TITLE" extra.
 */
public class SimpleWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("simple_webView_TITLE"));
        webView.loadUrl(getIntent().getStringExtra("simple_webView_URL"));
    }
}
