/*
 * Listener contract for WebView page lifecycle, progress, title, error, scroll-end,
 * request-interception and JavaScript-bridge events.
 */
package com.tencent.qrom.tms.webview.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public interface WebEventListener {
    public void onScrollEnd();

    /**
     * Receives the view and the requested URL and returns a WebResourceResponse.
     */
    public WebResourceResponse interceptRequest(WebView view, String url);

    public boolean shouldOverride(WebView view, String url);

    /**
     * Receives the error code, its description and the URL that failed.
     */
    public void onError(WebView view, int errorCode, String description,
            String failingUrl);

    public void onPageStarted(WebView view, String url, Bitmap favicon);

    public void onPageFinished(WebView view, String url);

    public void onProgress(WebView view, int percentNewProgress);

    public void onTitleReceived(WebView view, String title);

    public boolean handleJsBridge(String method, JSONObject argsJson);
}
