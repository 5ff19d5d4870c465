/*
 * Drives the web view's bridge by feeding console lines to the platform web view's chrome client,
 * as a page would log them. Each test loads a page URL and logs one bridge line. Handler and
 * listener calls are recorded in a shared list, and the test checks them together with the boolean
 * that says the line was consumed.
 */
package com.tencent.qrom.tms.webview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.tencent.qrom.tms.webview.callback.JsApiHandler;
import com.tencent.qrom.tms.webview.callback.WebEventListener;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A page's bridge calls (here through its console) reach the app's handlers from allowed hosts only. */
@RunWith(RobolectricTestRunner.class)
public class TMSWebViewTest {

    /**
     * Records bridge calls in order; JUnit makes a new test instance per test, so it starts empty
     * each time.
     */
    private final List<String> calls = new ArrayList<>();

    private boolean pageLogs(String pageUrl, String line) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TMSWebView view = new TMSWebView(activity);
        view.setListener(new Listener());
        view.registerJsHandler("share", new JsApiHandler() {
            @Override
            public boolean handle(String method, JSONObject json) {
                // For "share.toWechat" with title "t" this records "toWechat t": the handler gets
                // only the action after the dot.
                calls.add(method + " " + json.optString("title"));
                return true;
            }
        });
        view.loadTargetUrl(pageUrl);
        // Relies on the platform web view being the first child of the wrapper view.
        android.webkit.WebView page = (android.webkit.WebView) view.getChildAt(0);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        return chrome.onConsoleMessage(new ConsoleMessage(line, pageUrl, 1, ConsoleMessage.MessageLevel.LOG));
    }

    @Test
    public void bridgeCallFromAllowedDomainReachesItsHandler() {
        assertTrue(pageLogs("https://m.qq.com/news", "tmsjsbridge://[\"share.toWechat\",{\"title\":\"t\"}]"));
        assertEquals("[toWechat t]", calls.toString());
    }

    @Test
    public void bridgeCallFromOtherHostIsRefused() {
        // The host begins with "qq.com" but belongs to example.org, so the call is refused: false
        // returned and no handler run.
        assertFalse(pageLogs("https://qq.com.example.org/", "tmsjsbridge://[\"share.toWechat\",{\"title\":\"t\"}]"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void bridgeCallWithoutActionIsNotHandled() {
        // "share" with no ".action" part is not passed to the handler, and the line is reported as
        // not consumed.
        assertFalse(pageLogs("https://m.qq.com/news", "tmsjsbridge://[\"share\",{\"title\":\"t\"}]"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void pageEventGoesToTheListener() {
        assertTrue(pageLogs("https://example.org/", "jsbridge://[\"closePage\",{\"title\":\"x\"}]"));
        assertEquals("[event closePage]", calls.toString());
    }

    /**
     * Only handleJsBridge records anything; the other callbacks do nothing.
     */
    private class Listener implements WebEventListener {
        public void onScrollEnd() {
        }

        public WebResourceResponse interceptRequest(WebView view, String url) {
            return null;
        }

        public boolean shouldOverride(WebView view, String url) {
            return false;
        }

        public void onError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onProgress(WebView view, int percentNewProgress) {
        }

        public void onTitleReceived(WebView view, String title) {
        }

        public boolean handleJsBridge(String method, JSONObject argsJson) {
            calls.add("event " + method);
            return true;
        }
    }
}
