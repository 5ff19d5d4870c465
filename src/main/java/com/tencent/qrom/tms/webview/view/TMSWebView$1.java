package com.tencent.qrom.tms.webview.view;

import java.io.File;

/**
 * Deletes the same webviewCache folder that getCachePath creates. view must be set before run, or
 * run throws a NullPointerException.
 */
class TMSWebView$1 implements Runnable {
    TMSWebView view;

    @Override
    public void run() {
        File cache = new File(view.context.getDir("cache", 0).getPath() + "/webviewCache");
        if (cache.exists()) {
            TMSWebView.deleteCacheDir(view, cache);
        }
    }
}
