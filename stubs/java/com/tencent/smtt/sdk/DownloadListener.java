package com.tencent.smtt.sdk;

/** Stand-in for the X5 web view's download listener: a link the page can't show is handed on. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
