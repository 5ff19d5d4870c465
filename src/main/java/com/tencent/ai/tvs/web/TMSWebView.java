package com.tencent.ai.tvs.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.ui.TVSDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMSWebView extends WebView {
	private final static String TAG = TMSWebView.class.getName();
	private Activity activity;
	/**
	 * Self-reference assigned in configureSettings; it stays null if initWebView throws earlier,
	 * and then loadPage only toasts and isTrustedHost returns false.
	 */
	private TMSWebView webView;
	/**
	 * Package-private so ClearCacheRunnable can build the same cache path from it.
	 */
	Context context;
	private String url = null;
	private String initialUrl = null;
	private WebViewListener listener = null;
	private Map<String, JsHandler> jsHandlers = null;
	/**
	 * Keyed by the callbackId a page sends back through invokeWebjs.callback.
	 */
	private Map<Long, ResponseCallback> callbacks = null;
	private ArrayList<String> trustedHosts = null;
	private boolean autoClearCache = false;
	private boolean addImgScript = false;

	public TMSWebView(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	public TMSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}

	/**
	 * Maps, hosts and handlers are set up before configureSettings installs the clients that read
	 * them; any exception is only printed, leaving the view partly set up.
	 */
	private void initWebView() {
		try {
			this.jsHandlers = new HashMap();
			this.callbacks = new HashMap();
			initTrustedHosts();
			registerDefaultHandlers();
			System.nanoTime();
			configureSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public TMSWebView getWebViewObj() {
		return this.webView;
	}

	/**
	 * The url is not loaded here but by the probe's runnable, which needs activity to reach the UI
	 * thread; loadPage alone skips the probe.
	 */
	public void start(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
		checkConnectivity();
	}

	public void setAutoClearCache(boolean t) {
		this.autoClearCache = t;
	}

	public void setAddImgScript(boolean t) {
		this.addImgScript = t;
	}

	/**
	 * Domain entries match the current page host; the other three match only by bridge interface
	 * name in isTrustedHost.
	 */
	private void initTrustedHosts() {
		trustedHosts = new ArrayList();
		trustedHosts.add("qq.com");
		trustedHosts.add("tos.cn");
		trustedHosts.add("commonShowimg");
		trustedHosts.add("commonDownload");
		trustedHosts.add("commonShare");
	}

	/**
	 * True when the current page host equals an entry or ends with a dot plus it, or when name
	 * equals an entry exactly. Example: host m.v.qq.com ends with .qq.com and passes for any name;
	 * host xqq.com matches neither way, so it passes only if name is, say, commonShowimg. An empty
	 * list, page URL or name gives false.
	 */
	private boolean isTrustedHost(String name) {
		boolean result = false;
		String url = null;
		if (this.webView != null) {
			url = this.webView.getUrl();
		}
		if ((this.trustedHosts != null) && (this.trustedHosts.size() > 0) && (!TextUtils.isEmpty(url))
				&& (!TextUtils.isEmpty(name))) {
			String pageHost = Uri.parse(url).getHost();
			if (pageHost != null) {
				pageHost = pageHost.toLowerCase(Locale.ROOT);
			}
			for (int i = 0; i < this.trustedHosts.size(); i++) {
				String host = this.trustedHosts.get(i);
				boolean hostMatches = (pageHost != null)
						&& ((pageHost.equals(host)) || (pageHost.endsWith("." + host)));
				if ((hostMatches) || (host.equals(name))) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings() {
		this.webView = this;

		this.webView.requestFocus();
		WebSettings webSettings = this.webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webSettings.setDomStorageEnabled(true);

		webSettings.setAllowFileAccess(true);

		webSettings.setAppCacheEnabled(true);
		// Same path that ClearCacheRunnable deletes.
		webSettings.setAppCachePath(this.context.getCacheDir().getAbsolutePath() + "/webviewCache");
		webSettings.setAppCacheMaxSize(8388608L);
		if (Build.VERSION.SDK_INT >= 11) {
			this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
			this.webView.removeJavascriptInterface("accessibility");
			this.webView.removeJavascriptInterface("accessibilityTraversal");
		}
		ViewClient viewClient = new ViewClient();
		this.webView.setWebViewClient(viewClient);

		ChromeClient chromeClient = new ChromeClient();
		this.webView.setWebChromeClient(chromeClient);

		this.webView.setDownloadListener(new DownloadHandler());
	}

	/**
	 * An empty url or a missing self-reference shows a toast instead of loading; the value is
	 * stored either way, and reloadUrl loads it.
	 */
	public void loadPage(String url) {
		this.url = url;
		if ((this.url == null) || (this.url.isEmpty()) || (this.webView == null)) {
			Toast.makeText(this.context, "url is null", 0).show();
		} else {
			loadUrlInView(this.webView, this.url);
		}
	}

	private void loadUrlInView(WebView webView, String url) {
		webView.loadUrl(url);
	}

	public void setListener(WebViewListener listener) {
		this.listener = listener;
	}

	/**
	 * An empty name or null handler is ignored; an existing name is replaced.
	 */
	public void registerJsHandler(String name, JsHandler handler) {
		if ((this.jsHandlers != null) && (!TextUtils.isEmpty(name)) && (handler != null))
			this.jsHandlers.put(name, handler);
	}

	/**
	 * callFrom is only checked for emptiness. For tmsjsbridge the text after the prefix is a JSON
	 * array of interface.method and an argument object: ["invokeWebjs.callback",{...}] gives
	 * interface invokeWebjs and method callback, and anything after a second dot is dropped. The
	 * interface must pass isTrustedHost before its handler is looked up. For jsbridge the first
	 * element goes to the listener whole. Malformed JSON yields false.
	 */
	private boolean dispatchJsBridge(String callFrom, String command) {
		boolean result = false;
		try {
			if ((TextUtils.isEmpty(callFrom)) || (TextUtils.isEmpty(command)))
				return result;
			if (command.startsWith("tmsjsbridge://")) {
				JSONArray jsonArray = new JSONArray(command.replaceFirst("tmsjsbridge://", ""));
				String[] scripts = jsonArray.getString(0).split("\\.");
				if (scripts.length < 2)
					return result;
				String jsinterfaceName = scripts[0];
				String jsMeaningcode = scripts[1];
				JSONObject jsonObj = jsonArray.getJSONObject(1);
				boolean isTrustedHost = isTrustedHost(jsinterfaceName);
				if (!isTrustedHost) {
					return result;
				}
				if (this.jsHandlers != null) {
					JsHandler handler = this.jsHandlers.get(jsinterfaceName);
					if (handler != null) {
						result = handler.handle(jsMeaningcode, jsonObj);
					}
				}
			} else if (command.startsWith("jsbridge://")) {
				JSONArray jsonArray = new JSONArray(command.replaceFirst("jsbridge://", ""));
				String jsMeaningcode = jsonArray.getString(0);
				JSONObject jsonObj = jsonArray.getJSONObject(1);
				if (this.listener != null) {
					result = this.listener.onJsBridgeCall(jsMeaningcode, jsonObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		int diff = (int) (getContentHeight() * getScale() - (getHeight() + getScrollY()));
		if ((diff < 10) && (this.listener != null))
			this.listener.onScrollToBottom();
	}

	// Makes images outside links clickable; a click reports all image urls through the prompt bridge
	private void injectImageScript() {
		// Clicked images send every collected src, joined with tms_# markers, plus tms_& and the
		// clicked src as arg through prompt(), where onJsPrompt hands it to dispatchJsBridge under
		// the commonShowimg interface.
		String jsString = "javascript:(function(){var myurl='';var flag=\"0\";var a=\"A\";var imgUrl='';var filterUrl=\"http://mat1.gtimg.com/www/mobi/image/blank.png\";var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {imgUrl=objs[i].src;if(imgUrl!=null&&imgUrl!=''&&imgUrl!=filterUrl){for (var j=0,n=objs[i]; n=n.parentNode; j++){if(n==objs[i]){break;}if(n.nodeName==a){flag=\"1\";break;}if(n==document.documentElement){break;}}if(flag==\"0\"){myurl = myurl+'tms_#'+objs[i].src;      objs[i].onclick=function()      {  var opt = { arg : myurl+'tms_&'+this.src}; var url = 'tmsjsbridge://[commonShowimg.openWebViewImage,' + JSON.stringify(opt) + ']'; prompt('my function',url);     }  }}}})()";
		this.webView.loadPage(jsString);
	}

	private void checkConnectivity() {
		checkNetwork();
	   }

	     /**
	      * Probe succeeded: normal cache mode, then load the stored url.
	      */
	     Runnable networkOkRunnable = new Runnable() {
@Override
	   public void run() {
	    if (webView != null) {
	     webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	     reloadUrl();
	    } 
	   }
	  };

		/**
		 * Probe failed: prefer cached content, falling back to the network, then load the stored
		 * url.
		 */
		Runnable networkFailRunnable = new Runnable() {
@Override
	   public void run() {
	    if (webView != null) {
	     webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	     reloadUrl();
	    }
	   }
	  };

		Runnable loadInitialUrlRunnable = new Runnable() {
@Override
	   public void run() {
	    if (webView != null && !TextUtils.isEmpty(initialUrl)) {
	     webView.loadUrl(initialUrl);
	    }
	   }
	  };
     
      /**
       * Assumes webView is set, which both calling runnables check first.
       */
      private void reloadUrl() {
	   if (!TextUtils.isEmpty(this.url))
	    this.webView.loadUrl(this.url);
	  }
     
      /**
       * Only HTTP 200 counts as online; any other status, a network failure or an exception while
       * reading the response picks the cache-first path. OkHttp's enqueue calls back on its own
       * threads, so results are posted back through runOnUiThread.
       */
      private void checkNetwork() {
	   new Thread(new Runnable() {
	    public void run() {
	     OkHttpClient okHttpClient = new OkHttpClient();
	     Request.Builder builder = new Request.Builder()
	           .get()
	           .url("http://m.baidu.com");
	     Request request = builder.build();
	     okHttpClient.newCall(request).enqueue(new Callback() {
	    public void onFailure(Call call, IOException e) {
	     // 回到主线程
	     runOnUiThread(networkFailRunnable);
	    }

	    public void onResponse(Call call, Response response) {
	     try {
	      int code = response.code();
	      if (code == HttpURLConnection.HTTP_OK)
	       runOnUiThread(networkOkRunnable);
	      else
	       runOnUiThread(networkFailRunnable);
	     } catch (Exception e) {
	      // 回到主线程
	      runOnUiThread(networkFailRunnable);
	      e.printStackTrace();
	     } 
	    }
	   });
	    } 
	   }).start();
	  }
     
     /**
      * Without an Activity from start the runnable is dropped and the probe loads nothing.
      */
     private void runOnUiThread(Runnable r) {
	   if (this.activity != null)
	     this.activity.runOnUiThread(r);
	  }

	 private void registerDefaultHandlers() {
		registerJsHandler("invokeWebjs", new WebjsCallbackHandler());
	  }

	  private class WebjsCallbackHandler implements JsHandler {

	 /**
	  * Handles only the callback method, passing iCode to the ResponseCallback under callbackId.
	  * Always returns false, so the carrying prompt still gets default handling.
	  */
	 public boolean handle(String methodName, JSONObject paras) {
		 if ((!TextUtils.isEmpty(methodName)) && (paras != null))

			 if (methodName.equals("callback")) {
				 try {
					 long callbackId = paras.getLong("callbackId");
					 int iCode = paras.getInt("iCode");

					 if ((TMSWebView.this.callbacks != null) && (TMSWebView.this.callbacks.size() > 0)) {
						 TMSWebView.this.callbacks.get(callbackId).onResult(iCode);
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }
		 return false;
	 }
	  }

	  private class DownloadHandler implements DownloadListener {

	 /**
	  * Every download is handed to another app as a VIEW intent; if none resolves, startActivity
	  * throws and a toast is shown instead.
	  */
	 public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
	         long contentLength) {
		 try {
			 Uri localUri = Uri.parse(url);
			 Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
			 TMSWebView.this.context.startActivity(localIntent);
		 } catch (Exception e) {
			 Toast.makeText(TMSWebView.this.context, "no app to open", 0).show();
			 e.printStackTrace();
		 }
	 }
	  }

	  private class ChromeClient extends WebChromeClient {

	 public void onProgressChanged(WebView view, int newProgress) {
		 super.onProgressChanged(view, newProgress);
		 if (TMSWebView.this.listener != null)
			 TMSWebView.this.listener.onProgress(view, newProgress);
	 }

	 /**
	  * The command arrives in defaultValue, the second prompt() argument. Dispatch needs a
	  * listener even for tmsjsbridge commands served by jsHandlers. A handled command confirms the
	  * result so prompt() returns in the page.
	  */
	 public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		 boolean r = false;
		 if (TMSWebView.this.listener != null)
			 r = TMSWebView.this.dispatchJsBridge("prompt", defaultValue);
		 if (r) {
			 result.confirm();
			 r = true;
		 } else {
			 r = super.onJsPrompt(view, url, message, defaultValue, result);
		 }
		 return r;
	 }

	 /**
	  * Returning true tells WebView the alert is handled; confirming in the dialog releases the
	  * page's alert() call.
	  */
	 public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		 final JsResult finalResult = result;
		 TVSDialog dialog = new TVSDialog(TMSWebView.this.activity);
		 dialog.setMessage(message);
		 dialog.setOnConfirmListener(new TVSDialog.OnConfirmListener() {
public void onConfirm() {
	finalResult.confirm();
	 dialog.dismiss();
	   }
		 });
		 dialog.show();
		 return true;
	 }

	 public void onReceivedTitle(WebView view, String title) {
		 super.onReceivedTitle(view, title);
		 if ((TextUtils.isEmpty(title)) || (TMSWebView.this.listener == null))
			 return;
		 TMSWebView.this.listener.onTitleReceived(view, title);
	 }

	 /**
	  * An empty full-size frame, so no loading indicator is drawn while video buffers.
	  */
	 public View getVideoLoadingProgressView() {
		 FrameLayout localFrameLayout = new FrameLayout(TMSWebView.this.context);
		 localFrameLayout
		         .setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, -1, -1));

		 return localFrameLayout;
	 }

	 /**
	  * Console output is also a bridge channel; a handled message skips default console handling.
	  */
	 public boolean onConsoleMessage(ConsoleMessage message) {
		 String jsMsg = message.message();
		 boolean r = false;
		 if (TMSWebView.this.listener != null)
			 r = TMSWebView.this.dispatchJsBridge("console", jsMsg);
		 if (r) {
			 r = true;
		 } else {
			 r = super.onConsoleMessage(message);
		 }
		 return r;
	 }
	  }

	  private class ViewClient extends WebViewClient {

	 /**
	  * A non-null listener response replaces the load; null falls back to default loading.
	  */
	 public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		 WebResourceResponse r = null;
		 if (TMSWebView.this.listener != null)
			 r = TMSWebView.this.listener.interceptRequest(view, url);
		 if (r == null)
			 r = super.shouldInterceptRequest(view, url);
		 return r;
	 }

	 /**
	  * Payment links need isWxAppInstalled and isWxAppSupportApi to pass; otherwise a toast shows
	  * and the view goes back a page, else the link opens externally. Other URLs go to both the
	  * listener and dispatchJsBridge, and either returning true stops the navigation.
	  */
	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 boolean r = false;
		 if (url.startsWith("weixin://wap/pay?")) {
			 r = true;
			 Intent localIntent2 = new Intent();
			 localIntent2.setAction("android.intent.action.VIEW");
			 localIntent2.setData(Uri.parse(url));
			 localIntent2.setFlags(268435456);
			 if (!TvsLoginManager.getInstance("", "", TMSWebView.this.context).isWxAppInstalled()) {
				 Toast.makeText(TMSWebView.this.context,
					 TMSWebView.this.context.getApplicationContext().getString(tvs.res.R.string.tvs_wx_error0),
					 0).show();
				 TMSWebView.this.goBack();
			 } else if (!TvsLoginManager.getInstance("", "", TMSWebView.this.context).isWxAppSupportApi()) {
				 Toast.makeText(TMSWebView.this.context,
					 TMSWebView.this.context.getApplicationContext().getString(tvs.res.R.string.tvs_wx_error1),
					 0).show();
				 TMSWebView.this.goBack();
			 } else if (localIntent2 != null) {
				 TMSWebView.this.context.startActivity(localIntent2);
			 }
		 } else {
			 boolean b = false;
			 if (TMSWebView.this.listener != null) {
				 b = TMSWebView.this.listener.shouldOverrideUrl(view, url);
				 r = TMSWebView.this.dispatchJsBridge("overrideurl", url);
			 }
			 if ((b) || (r)) {
				 r = true;
			 } else {
				 r = super.shouldOverrideUrlLoading(view, url);
			 }
		 }
		 return r;
	 }

        @Override
        public void onReceivedError(WebView view, int error, String description, String url) {
            super.onReceivedError(view, error, description, url);
            if(TMSWebView.this.listener != null){
			 			TMSWebView.this.listener.onReceivedError(view, error, description, url);
            }
        }

		 public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			 super.onReceivedSslError(view, handler, error);
			 if (TMSWebView.this.listener != null)
				 TMSWebView.this.listener.onSslError(view, handler, error);
		 }

		 /**
		  * Always resends form data when a page asks to resubmit.
		  */
		 public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			 resend.sendToTarget();
		 }

		 @Override
		 public void onPageStarted(WebView view, String url, Bitmap favicon) {
			 super.onPageStarted(view, url, favicon);
			 TMSWebView.this.webView.getSettings().setBlockNetworkImage(true);
			 if (TMSWebView.this.listener != null){
				  TMSWebView.this.listener.onPageStarted(view, url, favicon);
			 }
		 }

		 @Override
		 public void onPageFinished(WebView view, String url) {
			 super.onPageFinished(view, url);
			 TMSWebView.this.webView.getSettings().setBlockNetworkImage(false);
			 if (TMSWebView.this.listener != null)
				 TMSWebView.this.listener.onPageFinished(view, url);
			 if (TMSWebView.this.addImgScript)
				 TMSWebView.this.injectImageScript();
		 }
	  }
}
