/*
 * Holds the host, path and suffix pieces of a URL, and toString joins host and path with a slash.
 */
package com.tencent.ai.dobby.http;

public class UrlPair {

    private String host;
    private String path;
    private String suffix;

    public UrlPair() {

    }

    public UrlPair(String host, String path, String suffix) {
        this.host = host;
        this.path = path;
        this.suffix = suffix;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String toString() {
        // Stays null when host is unset, and the suffix is never included; host "a.com" and path
        // "x" give "a.com/x", but a null path makes concat throw.
        String url = null;
        if (host != null) {
            url = host.concat("/").concat(path);
        }
        return url;
    }
}
