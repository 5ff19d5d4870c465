package com.tencent.halley.downloader;

/**
 * Stand-in for the Halley downloader factory (SDK not had): one downloader for the process.
 */
public class DownloaderFactory {
    private static final Downloader downloader = new Downloader();

    public static Downloader getDownloader() {
        return downloader;
    }
}
