package com.tencent.halley.downloader;

/**
 * Stand-in for a Halley download task (SDK not had): where it downloads from and saves to.
 */
public class DownloadTask {
    private final String url;
    private final String savePath;

    protected DownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }
}
