/*
 * Empties the cache folder that TMSWebView sets as its app cache path; the webView field must be
 * set before run.
 */
package com.tencent.ai.tvs.web;

import java.io.File;

// Deletes the WebView app cache directory
class ClearCacheRunnable implements Runnable
{
  TMSWebView webView;
  
  public void run()
  {
    File cacheFile = new File(this.webView.context.getCacheDir().getAbsolutePath() + "/webviewCache");
    if (cacheFile.exists())
      deleteRecursively(cacheFile);
  }

  /**
   * Children go first because File.delete fails on a non-empty directory.
   */
  private static void deleteRecursively(File file)
  {
    File[] children = file.listFiles();
    if (children != null)
      for (File child : children)
        deleteRecursively(child);
    file.delete();
  }
}
