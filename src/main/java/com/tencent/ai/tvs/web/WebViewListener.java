/*
 * Listener for WebView events: the page title, load progress, page start and finish, scrolling to
 * the bottom, request interception, URL overriding, JS bridge calls, and load and SSL errors.
 */
package com.tencent.ai.tvs.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.json.JSONObject;

public abstract interface WebViewListener
{
  public abstract void onTitleReceived(WebView webView, String paramString);

  public abstract void onProgress(WebView webView, int paramInt);

  public abstract void onPageStarted(WebView webView, String url, Bitmap favicon);

  public abstract void onPageFinished(WebView webView, String url);

  public abstract void onScrollToBottom();

  /**
   * Implementations return the WebResourceResponse to use for the given URL.
   */
  public abstract WebResourceResponse interceptRequest(WebView webView, String url);

  public abstract boolean shouldOverrideUrl(WebView webView, String url);

  public abstract boolean onJsBridgeCall(String command, JSONObject param);

    void onReceivedError(WebView webView, int error, String description, String url);

    /**
     * The SslErrorHandler is passed through, so the implementation resolves the SSL error with it.
     */
    public abstract void onSslError(WebView webView, SslErrorHandler handler, SslError error);

}
