package com.tencent.ai.tvs.web;

import java.io.File;

// Deletes the WebView app cache directory
class ClearCacheRunnable implements Runnable
{
  TMSWebView webView;
  
  public void run()
  {
    // Must match the path given to setAppCachePath in TMSWebView.configureSettings.
    File cacheFile = new File(this.webView.context.getCacheDir().getAbsolutePath() + "/webviewCache");
    if (cacheFile.exists())
      cacheFile.delete();
  }
}
