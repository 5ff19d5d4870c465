package com.tencent.qrom.tms.webview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrom.tms.webview.callback.JsApiHandler;
import com.tencent.qrom.tms.webview.callback.ResultCallback;
import com.tencent.qrom.tms.webview.callback.WebEventListener;
import com.tencent.qrom.tms.webview.log.TmsLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMSWebView extends WebView {

    /**
     * Log tag passed to TmsLog for the dispatch and call-js traces.
     */
    private static final String TAG = TMSWebView.class.getName();


    /**
     * Constructor context, used for toasts, for starting the download activity and for locating
     * the private cache directory.
     */
    Context context;
    /**
     * Always this once initWebSettings has run, and null only during the earlier steps of init,
     * which the null checks elsewhere cover.
     */
    private TMSWebView webView;

    /**
     * Last URL given to loadTargetUrl; reloadUrl loads it again after a cache-mode change.
     */
    private String url = null;
    /**
     * Pending javascript: URL written by callJs and read by loadUrlTask when the task runs, not
     * when it was queued.
     */
    private String jsScript = null;
    private WebEventListener listener = null;
    /**
     * Bridge handlers keyed by service name, the part before the dot in a proxy string;
     * registering the same name again replaces the earlier handler.
     */
    private Map<String, JsApiHandler> jsHandlers = null;
    /**
     * Result callbacks keyed by the numeric callbackId that a page echoes back in an
     * invokeWebjs.callback call.
     */
    private Map<Long, ResultCallback> callbacks = null;
    /**
     * Entries are matched either as a domain against the current page host or exactly against a
     * bridge service name.
     */
    private ArrayList<String> whiteList = null;
    /**
     * Activity whose UI thread runs callJs scripts; only callJs sets it, so runOnUi does nothing
     * until a non-null Activity has been passed there.
     */
    private Activity activity;
    /**
     * "service.action" names that the isApiExist call reports as available.
     */
    private ArrayList<String> jsApiNames = null;
    private boolean autoClearCache = false;
    /**
     * When true, onPageFinished injects the image click script after every page load.
     */
    private boolean addImgScript = false;

    /**
     * JSON text returned to tms.getInfo; while it is null, that call gets no reply.
     */
    private JSONObject infoJson = null;

    /**
     * Static entry point that lets ClearCacheTask reach the private deleteRecursive.
     */
    static boolean deleteCacheDir(TMSWebView view, File file) {
        return view.deleteRecursive(file);
    }

    /**
     * Deletes the webviewCache directory, the same path getCachePath prefers, with all its
     * contents; the view field must be set before run is called.
     */
    private static class ClearCacheTask implements Runnable {
        TMSWebView view;

        @Override
        public void run() {
            // Mode 0 is Context.MODE_PRIVATE, matching the directory getCachePath builds.
            File cache = new File(view.context.getDir("cache", 0).getPath() + "/webviewCache");
            if (cache.exists()) {
                TMSWebView.deleteCacheDir(view, cache);
            }
        }
    }

    /**
     * Both constructors call init after super, so settings and clients are applied to a fully
     * constructed view.
     */
    public TMSWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TMSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The maps and list must exist before the register calls and addJsApi, which insert only into
     * non-null collections, and initWebSettings assigns webView, which the whitelist check and
     * page callbacks rely on. Any exception is printed and skips the remaining steps, which can
     * leave the view without clients.
     */
    private void init() {
        try {
            // Runs before any settings are applied and acts only on API levels 16 and 17.
            this.disableAccessibility();
            jsHandlers = new HashMap<String, JsApiHandler>();
            callbacks = new HashMap<Long, ResultCallback>();
            jsApiNames = new ArrayList<String>();
            initWhiteList();
            registerCallbackHandler();
            registerTmsHandler();
            initWebSettings();
            // Lets the isApiExist query report the built-in getInfo call as present.
            addJsApi("tms.getInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TMSWebView getWebViewObj() {
        return this.webView;
    }

    public void setAutoClearCache(boolean autoClear) {
        autoClearCache = autoClear;
    }

    public void setAddImgScript(boolean addImg) {
        addImgScript = addImg;
    }

    /**
     * Domain entries match hosts and their subdomains, while the remaining entries only ever match
     * as service names.
     */
    private void initWhiteList() {
        whiteList = new ArrayList<String>();
        whiteList.add("qq.com");
        whiteList.add("tos.cn");
        whiteList.add("jd.com");
        whiteList.add("commonShowimg");
        whiteList.add("commonDownload");
        whiteList.add("commonShare");
    }

    /**
     * Returns true when the page host lies in a listed domain or the requested service equals a
     * listed entry; either one is enough. With no page URL or an empty service it returns false.
     * Example: host m.jd.com with service "foo" passes because the host ends with ".jd.com".
     */
    private boolean isInWhiteList(String server) {
        boolean flag = false;
        String url = null;
        if (this.webView != null) {
            url = this.webView.getUrl();
        }
        if (whiteList != null && whiteList.size() > 0
                && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(server)) {
            // getHost returns null for URLs without an authority, and isHostInDomain then reports
            // false, leaving only the service-name match.
            String host = Uri.parse(url).getHost();
            for (int i = 0; i < whiteList.size(); i++) {
                String white = whiteList.get(i);
                if (isHostInDomain(host, white) || white.equals(server)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Case-insensitive exact or subdomain match: "a.QQ.com" against "qq.com" becomes "a.qq.com",
     * which ends with ".qq.com", so true; "xqq.com" fails because of the leading dot.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        return h.equals(d) || h.endsWith("." + d);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // This assignment is what makes the webView field non-null for the rest of the class.
        webView = this;
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // 开启应用缓存AppCache
        webView.getSettings().setAppCacheEnabled(true);
        // AppCache lives in the directory from getCachePath and is capped at 8 * 1024 * 1024 =
        // 8388608 bytes.
        webView.getSettings().setAppCachePath(getCachePath());
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these named JavaScript interfaces so that page scripts cannot reach objects
            // registered under these names.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // The three clients route loading, chrome and download events into dispatchUrl and the
        // listener.
        PageClient pageClient = new PageClient();
        webView.setWebViewClient(pageClient);

        ChromeClient chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        DownloadHandler dh = new DownloadHandler();
        webView.setDownloadListener(dh);
    }

    /**
     * Prefers a webviewCache subdirectory and creates it if missing; if mkdirs fails, it falls
     * back to the cache directory itself, so the result names an existing directory.
     */
    private String getCachePath() {
        File cache = new File(context.getDir("cache", 0).getPath()
                + "/webviewCache");
        String path = "";
        if (cache.exists()) {
            path = cache.getPath();
        } else {
            if (cache.mkdirs()) {
                path = cache.getPath();
            } else {
                path = context.getDir("cache", 0).getPath();
            }
        }
        return path;
    }

    /**
     * Depth-first: children go before their parent because File.delete fails on a non-empty
     * directory. Child failures are ignored and a null listFiles result is skipped, so the return
     * value reports only whether the top entry was removed.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * The URL is stored even when null or empty; in that case a toast appears instead of a load.
     */
    public void loadTargetUrl(String newUrl) {
        url = newUrl;
        if (url == null || url.isEmpty() || this.webView == null) {
            Toast.makeText(context, "url is null", Toast.LENGTH_SHORT).show();
        } else {
            loadUrlInView(webView, url);
        }
    }

    @SuppressWarnings("deprecation")
    private void loadUrlInView(WebView view, String targetUrl) {
        view.loadUrl(targetUrl);
    }

    public void setListener(WebEventListener l) {
        listener = l;
    }

    /**
     * Empty method names and null handlers are ignored rather than stored.
     */
    public void registerJsHandler(String method, JsApiHandler handler) {
        if (jsHandlers != null && !TextUtils.isEmpty(method) && handler != null) {
            jsHandlers.put(method, handler);
        }
    }

    public void addJsApi(String method) {
        if (jsApiNames != null && !TextUtils.isEmpty(method)) {
            jsApiNames.add(method);
        }
    }

    private boolean dispatchUrl(String method, String url) {
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(url)) {
                TmsLog.print(TAG, "dispatchUrl action=" + method);
                TmsLog.print(TAG, "dispatchUrl url=" + url);
                if (url.startsWith("tmsjsbridge://")) {
                    JSONArray array = new JSONArray(url.replaceFirst(
                            "tmsjsbridge://", ""));
                    String proxy = array.getString(0);
                    // Splits on a literal dot: "a.b.c" yields service "a" and action "b", and the
                    // rest is ignored; a proxy with no dot is rejected.
                    String[] sArray = proxy.split("\\.");
                    if (sArray.length < 2) {
                        return false;
                    }
                    String service = sArray[0];
                    String action = sArray[1];
                    JSONObject json = array.getJSONObject(1);
                    if (isInWhiteList(service)) {
                        if (jsHandlers != null) {
                            JsApiHandler handler = jsHandlers.get(service);
                            if (handler != null) {
                                // The handler's boolean result is ignored here.
                                handler.handle(action, json);
                            }
                        }
                        // whitelisted calls count as consumed even without a handler
                        flag = true;
                    }
                } else if (url.startsWith("jsbridge://")) {
                    // A jsbridge payload is [event, object] with no dot split and no whitelist
                    // check, and the listener's return value decides whether it counts as
                    // consumed.
                    JSONArray array = new JSONArray(url.replaceFirst(
                            "jsbridge://", ""));
                    String event = array.getString(0);
                    JSONObject json = array.getJSONObject(1);
                    if (listener != null) {
                        flag = listener.handleJsBridge(event, json);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        // Fires when the bottom edge is within 10 pixels of the scaled content end. Example:
        // content height 1000 at scale 2 is 2000, view height 800 with scrollY 1195 is 1995, and
        // the difference 5 is below 10, so onScrollEnd is called, again on every further scroll in
        // that zone.
        if ((getContentHeight() * getScale() - (getHeight() + getScrollY())) < 10) {
            if (listener != null) {
                listener.onScrollEnd();
            }
        }
    }

    private class PageClient extends WebViewClient {

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                String url) {
            // A listener may supply its own response; when it returns null, the default loading
            // applies.
            WebResourceResponse response = null;
            if (listener != null) {
                response = listener.interceptRequest(view, url);
            }
            if (response == null) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // shouldOverride and dispatchUrl both run only when a listener is set, so bridge URLs
            // arriving by navigation are not dispatched before setListener; if either returns
            // true, the navigation is cancelled.
            boolean flag = false;
            boolean overrideFlag = false;
            if (listener != null) {
                overrideFlag = listener.shouldOverride(view, url);
                flag = dispatchUrl("overrideurl", url);
            }
            return (overrideFlag || flag) ? true : super
                    .shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * The dontResend message is left unsent; sending only resend tells the engine to post the
         * form data again.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                Message resend) {
            // 忽略掉表单重新提交的问题：
            // 网页在返回上一页的时候,会弹出对话框，提示是否要重新提交Post数据 ，这样对于使用者体验是很不好的
            resend.sendToTarget();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Network images stay blocked from page start until onPageFinished lifts the block.
            webView.getSettings().setBlockNetworkImage(true);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.getSettings().setBlockNetworkImage(false);
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
            // Runs after the listener's onPageFinished, on every finished page while the flag is
            // set.
            if(addImgScript){
                injectImgScript();
            }
        }
    }

    /**
     * The script walks every img with a non-empty src other than one filtered address and checks
     * its ancestors for an A element. Images outside links are collected into a "tms_#"-joined
     * list and get an onclick that calls prompt with a commonShowimg.openWebViewImage bridge
     * string carrying the list plus "tms_&" and the clicked src. That prompt comes back through
     * onJsPrompt and dispatchUrl and passes the whitelist by the commonShowimg service name.
     */
    private void injectImgScript(){
        webView.loadTargetUrl("javascript:(function(){var myurl=\'\';var flag=\"0\";var a=\"A\";var imgUrl=\'\';var filterUrl=\"http://mat1.gtimg.com/www/mobi/image/blank.png\";var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {imgUrl=objs[i].src;if(imgUrl!=null&&imgUrl!=\'\'&&imgUrl!=filterUrl){for (var j=0,n=objs[i]; n=n.parentNode; j++){if(n==objs[i]){break;}if(n.nodeName==a){flag=\"1\";break;}if(n==document.documentElement){break;}}if(flag==\"0\"){myurl = myurl+\'tms_#\'+objs[i].src;      objs[i].onclick=function()      {  var opt = { arg : myurl+\'tms_&\'+this.src}; var url = \'tmsjsbridge://[commonShowimg.openWebViewImage,\' + JSON.stringify(opt) + \']\'; prompt(\'my function\',url);     }  }}}})()");
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listener != null) {
                listener.onProgress(view, newProgress);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            boolean action = false;
            if (listener != null) {
                // Prompt messages are parsed as bridge strings only while a listener is set.
                action = dispatchUrl("prompt", message);
            }
            if (action) {
                // confirm completes the page's pending prompt() call without showing a dialog, and
                // returning true tells the engine the prompt was handled.
                result.confirm();
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && listener != null) {
                listener.onTitleReceived(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            String info = message.message();
            boolean flag = false;
            if (listener != null) {
                // A console message holding a bridge string is a third channel into dispatchUrl; a
                // consumed message skips default console handling.
                flag = dispatchUrl("console", info);
            }
            return flag ? true : super.onConsoleMessage(message);
        }
    }

    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            try {
                // ACTION_VIEW hands the download URL to whatever app claims it; any failure, such
                // as no matching activity, only shows a toast.
                Uri uri = Uri.parse(url);
                Intent download = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(download);
            } catch (Exception e) {
                Toast.makeText(context, "no app to open", Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }
        }
    }

    private void reloadUrl() {
        // Does nothing when no URL has been stored yet.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }

    /**
     * Switches to LOAD_DEFAULT and reloads the stored URL; it touches the WebView, so it belongs
     * on the UI thread.
     */
    Runnable defaultCacheTask = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                reloadUrl();
                TmsLog.print(TAG,
                        "Runnable setCacheMode LOAD_DEFAULT");
            }
        }
    };

    /**
     * LOAD_CACHE_ELSE_NETWORK serves cached copies even when expired and uses the network only for
     * missing entries.
     */
    Runnable cacheOnlineTask = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_CACHE_ELSE_NETWORK);
                reloadUrl();
                TmsLog.print(TAG,
                        "Runnable setCacheMode LOAD_CACHE_ELSE_NETWORK");
            }
        }
    };

    private void runOnUi(Runnable runnable) {
        // With no captured Activity, the runnable is dropped without running.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Loads whatever jsScript holds when it runs, and skips the load if the script is empty.
     */
    Runnable loadUrlTask = new Runnable() {
        @Override
        public void run() {
            if (webView != null && !TextUtils.isEmpty(jsScript)) {
                webView.loadUrl(jsScript);
                TmsLog.print(TAG,
                        "Loadurl_Runnable mJsStr=" + jsScript);
            }
        }
    };

    private void registerCallbackHandler() {
        // Pages reach CallbackJsHandler through the "invokeWebjs" service name.
        registerJsHandler("invokeWebjs", new CallbackJsHandler());
    }

    private void registerTmsHandler() {
        registerJsHandler("tms", new InfoJsHandler());
    }

    /**
     * Replies go through the page's global tmsCallback function.
     */
    public void sendCallback(Activity activity, String callbackId, int iCode,
            String extraStr) {
        callJs(activity, "tmsCallback", callbackId, iCode, extraStr);
    }

    /**
     * Builds the call as text: callJs(a, "tmsCallback", "5", 0, "{\"status\":0}") yields
     * javascript:tmsCallback(5, 0,{"status":0}). callbackId and extraStr are inserted verbatim, so
     * each must already be a valid JavaScript expression such as a number or JSON text.
     */
    public void callJs(Activity activity, String methodName, String callbackId,
            int iCode, String extraStr) {
        if (webView != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            builder.append(methodName);
            builder.append("(" + callbackId);
            builder.append(", ");
            builder.append(iCode + ",");
            builder.append(extraStr + ")");
            TmsLog.print(TAG,
                    "call js : " + builder.toString());
            if (activity != null) {
                // The Activity is kept for later calls, which may then pass null and still run.
                this.activity = activity;
            }
            jsScript = builder.toString();

            runOnUi(loadUrlTask);
        }
    }

    /**
     * Handles invokeWebjs.callback by looking up the callback for callbackId and passing it iCode;
     * it always returns false. A missing key throws JSONException, which is printed.
     */
    private class CallbackJsHandler implements JsApiHandler {

        @Override
        public boolean handle(String method, JSONObject json) {
            if (!TextUtils.isEmpty(method) && json != null
                    && method.equals("callback")) {
                try {
                    long callbackId = json.getLong("callbackId");
                    int iCode = json.getInt("iCode");
                    if (callbacks != null && callbacks.size() > 0) {
                        ResultCallback resultCallback = callbacks
                                .get(callbackId);
                        resultCallback.onResult(iCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    private class InfoJsHandler implements JsApiHandler {

        @Override
        public boolean handle(String method, JSONObject json) {
            // Becomes true only once a reply has been sent or the call forwarded.
            boolean handled = false;
            if (!TextUtils.isEmpty(method) && json != null) {
                if (method.equals("getInfo")) {
                    try {
                        long callbackId = json.getLong("callbackId");
                        // Reading a long and formatting it back gives a plain integer id, so 7 and
                        // 7.0 both become "7".
                        String callbackIdStr = callbackId + "";
                        if (activity != null && infoJson != null) {
                            sendCallback(activity, callbackIdStr, 0,
                                    infoJson.toString());
                            handled = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (method.equals("isApiExist")) {
                    try {
                        long callbackId = json.getLong("callbackId");
                        String service = json.getString("service");
                        String action = json.getString("action");
                        String callbackIdStr = callbackId + "";
                        JSONObject result = new JSONObject();
                        // Example: service "tms" with action "getInfo" forms "tms.getInfo", which
                        // init registered, so the status is 0. The reply's iCode is always 0, and
                        // the status field carries the answer.
                        String api = service + "." + action;
                        boolean isExist = false;
                        for (int i = 0; i < jsApiNames.size(); i++) {
                            if (jsApiNames.get(i).equals(api)) {
                                isExist = true;
                            }
                        }
                        if (isExist) {
                            result.put("status", 0);
                        } else {
                            result.put("status", -1);
                        }
                        // result is never null here, so the reply depends only on a captured
                        // Activity.
                        if (activity != null && result != null) {
                            sendCallback(activity, callbackIdStr, 0,
                                    result.toString());
                            handled = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (method.equals("openAppDetail")) {
                    // openAppDetail is passed unchanged to the handler registered as "tms_proxy",
                    // if there is one; the final else does the same for any other method name.
                    try {
                        if (jsHandlers != null) {
                            JsApiHandler tms_proxy_handler = jsHandlers
                                    .get("tms_proxy");
                            if (tms_proxy_handler != null) {
                                tms_proxy_handler.handle(method, json);
                                handled = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (jsHandlers != null) {
                            JsApiHandler tms_proxy_handler = jsHandlers
                                    .get("tms_proxy");
                            if (tms_proxy_handler != null) {
                                tms_proxy_handler.handle(method, json);
                                handled = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return handled;
        }
    }

    /**
     * Only on API 16 and 17, reflection follows getWebViewProvider, then the provider's
     * getAccessibilityInjector, then its mAccessibilityManager, and sets that manager's mIsEnabled
     * to false. Any missing member throws, and the exception is printed with accessibility left as
     * it was.
     */
    protected void disableAccessibility() {
        int version = Build.VERSION.SDK_INT;
        if (version == 16 || version == 17) {
            try {
                Method getProviderMethod = WebView.class
                        .getMethod("getWebViewProvider");
                Object provider = getProviderMethod.invoke(this);
                Method getAccessibilityInjectorMethod = provider.getClass()
                        .getDeclaredMethod("getAccessibilityInjector");
                getAccessibilityInjectorMethod.setAccessible(true);
                Object accessibilityInjector = getAccessibilityInjectorMethod
                        .invoke(provider);
                // Accessibility overrides are reverted after each use; this changes only the
                // reflective handle, not the member itself.
                getAccessibilityInjectorMethod.setAccessible(false);
                Field accessibilityManagerField = accessibilityInjector
                        .getClass().getDeclaredField(
                                "mAccessibilityManager");
                accessibilityManagerField.setAccessible(true);
                Object accessibilityManager = accessibilityManagerField
                        .get(accessibilityInjector);
                accessibilityManagerField.setAccessible(false);
                Field accessibilityStateField = accessibilityManager
                        .getClass().getDeclaredField("mIsEnabled");
                accessibilityStateField.setAccessible(true);
                accessibilityStateField.set(accessibilityManager, false);
                accessibilityStateField.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
