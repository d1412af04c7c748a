/*
 * Shows the customer-service page inside the app: a WebView with JavaScript and DOM storage on
 * loads KF_URL with the intent's uid, sc, ri, rl and vl extras as query parameters.
 */
package com.zalrovik.sdk;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The customer-service page (YREHost.KF_URL) in a WebView inside the app.
 */
public class AiHelpActivity extends YREBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Uri.Builder builder = Uri.parse(YREHost.KF_URL).buildUpon();
        // Keys are appended in this order, so aiHelp("zrv_ann", "12", "role1", "30", "vip2") loads
        // kf?uid=zrv_ann&sc=12&ri=role1&rl=30&vl=vip2.
        for (String key : new String[]{"uid", "sc", "ri", "rl", "vl"}) {
            builder.appendQueryParameter(key, getIntent().getStringExtra(key));
        }
        webView.loadUrl(builder.build().toString());
    }
}
