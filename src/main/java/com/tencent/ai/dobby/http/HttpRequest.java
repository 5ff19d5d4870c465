package com.tencent.ai.dobby.http;

import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request: url, content type code, referer, user agent and headers in the order added.
 */
public class HttpRequest {

    /**
     * When true, the url is read as a local file path and no network request is made.
     */
    public boolean fromLocal = false;

    private String url;
    private byte type = 0;
    private String referer;
    private String userAgent;
    /**
     * Kept in insertion order; getHeaders returns this list itself, so callers see later changes.
     */
    private final List<String[]> headers = new ArrayList<String[]>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Adds a header line; a header of the same name added before stays.
     */
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * Sets a header, replacing every line of that name added before.
     */
    public void setHeader(String name, String value) {
        // Walks backwards so removing a line does not skip the next one; names match ignoring
        // case.
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i)[0].equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
        addHeader(name, value);
    }

    public List<String[]> getHeaders() {
        return headers;
    }
}
