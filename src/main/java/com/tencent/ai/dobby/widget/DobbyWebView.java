/*
 * A WebView that applies one fixed set of settings when it is built. JavaScript, DOM storage,
 * databases, app cache and geolocation are turned on, and each gets a private directory for its
 * data. Cross access from file URLs and mixed content are turned off, and pages are laid out with
 * a wide viewport. The setting calls sit in try blocks that print and swallow failures, so the
 * view is still created if a setting throws.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.ai.dobby.util.ReflectUtils;

public class DobbyWebView extends WebView {
    public DobbyWebView(Context context) {
        this(context, null);
    }

    public DobbyWebView(Context context, AttributeSet attrs) {
        // The default style is looked up by name in the platform's internal resources at run time.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "com.android.internal.R"));
    }

    public DobbyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes any JavaScript interface exposed under this name, so pages cannot call into
            // it.
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        setOverScrollMode(OVER_SCROLL_NEVER);
        setFocusableInTouchMode(true);
        // JavaScript is enabled in its own try block, so a failure there does not skip the
        // settings below.
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            getSettings().setUseWideViewPort(true);
            getSettings().setBuiltInZoomControls(false);
            getSettings().setDomStorageEnabled(true);
            // getDir with mode 0 creates or opens a private app directory, and its path is handed
            // to the storage backend.
            getSettings().setAppCachePath(getContext().getDir("appcache", 0)
                    .getPath());
            getSettings().setDatabasePath(getContext().getDir("databases", 0)
                    .getPath());
            getSettings().setGeolocationDatabasePath(getContext()
                    .getDir("geolocation", 0).getPath());
            getSettings().setNeedInitialFocus(true);
            // 地理数据获取权限
            getSettings().setGeolocationEnabled(true);
            //load image automatic
            getSettings().setLoadsImagesAutomatically(true);
            getSettings().setBlockNetworkImage(false);
            getSettings().setDatabaseEnabled(true);
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setAppCacheEnabled(true);
            // 关闭 file 协议跨域权限
            if (Build.VERSION.SDK_INT >= 16) {
                getSettings().setAllowFileAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            //disable pop up window
            getSettings().setSupportMultipleWindows(false);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // Passes the overview-mode setter name, a Boolean parameter type and TRUE to
            // ReflectUtils, as a second route for the setting applied directly above.
            ReflectUtils.invokeMethodNoArgs(getSettings(), "setLoadWithOverviewMode", new Class<?>[]{Boolean.class}, Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
