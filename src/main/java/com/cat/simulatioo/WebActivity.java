/*
 * Reads the title and url extras; the title goes into textWebTitle and the WebView loads the url.
 */
package com.cat.simulatioo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the title extra and the page at the url extra.
 */
public class WebActivity extends BaseClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.textWebTitle)).setText(bundle.getString("title"));
        WebView webView = findViewById(R.id.webView);
        // With a client set, links followed inside the page load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("url"));
    }
}
