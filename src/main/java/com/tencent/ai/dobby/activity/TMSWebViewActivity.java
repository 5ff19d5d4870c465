/*
 * Hosts a TMSWebView on a full screen. initViews reads the intent extras, shows or hides the title
 * bar, wires the back button, installs a listener and loads the page. The listener only copies
 * page titles into the header and cancels on SSL errors; every other callback does nothing. The
 * back key walks page history before it leaves, and the web view is destroyed before the activity.
 */
package com.tencent.ai.dobby.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.tvs.web.TMSWebView;
import com.tencent.ai.tvs.web.WebViewListener;

import org.json.JSONObject;

/**
 * Shows the web page given by the "url" extra; the page title is shown when "show_title" is true.
 */
public class TMSWebViewActivity extends BaseActivity {

    private TMSWebView webView;

    @Override
    protected int setLayoutId() {
        // The layout must hold web_title_bar, backBtn, header_title and web_view, because
        // initViews looks each one up by id.
        return R.layout.main_activity_web_view;
    }

    @Override
    protected void initViews() {
        // A missing extra counts as false, so the bar stays hidden unless the caller asks for it.
        boolean showTitle = getIntent().getBooleanExtra("show_title", false);
        View titleBar = findViewById(R.id.web_title_bar);
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button closes the screen at once and skips the page history that the system
                // back key walks through.
                finish();
            }
        });
        final TextView titleView = (TextView) findViewById(R.id.header_title);
        webView = (TMSWebView) findViewById(R.id.web_view);
        webView.setListener(new WebPageListener(titleView));
        // A missing url extra passes null to loadPage.
        webView.loadPage(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Each press steps one page back while history remains. The activity closes only when
        // there is no history or no web view yet.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before super.onDestroy, while the activity is still alive.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Puts the page title in the title bar; the rest is left to the web view.
     */
    private static class WebPageListener implements WebViewListener {
        private final TextView titleView;

        WebPageListener(TextView titleView) {
            this.titleView = titleView;
        }

        @Override
        public void onTitleReceived(WebView webView, String title) {
            // The title is set even when the title bar is hidden, so showing the bar later needs
            // no reload.
            titleView.setText(title);
        }

        @Override
        public void onProgress(WebView webView, int progress) {
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }

        @Override
        public void onScrollToBottom() {
        }

        @Override
        public WebResourceResponse interceptRequest(WebView webView, String url) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrl(WebView webView, String url) {
            return false;
        }

        @Override
        public boolean onJsBridgeCall(String command, JSONObject param) {
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int error, String description, String url) {
        }

        @Override
        public void onSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load whenever the certificate check fails, so such pages are
            // not displayed.
            handler.cancel();
        }
    }
}
