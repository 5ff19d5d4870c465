/*
 * Builds a TMSWebView as the activity's whole content and starts it with the URL from the intent.
 */
package com.tencent.ai.tvs.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ai.tvs.web.TMSWebView;

/**
 * Shows a user centre page: the URL comes in the extras under "bundle"/"url", as LoginWupManager
 * puts it, and opens in a TMSWebView.
 */
public class TVSAssistActivity extends Activity {
    private TMSWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new TMSWebView(this);
        setContentView(this.webView);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle gives a null URL, and that null is still passed to start.
        String url = bundle == null ? null : bundle.getString("url");
        this.webView.start(this, url);
    }
}
