/*
 * send fills the response in once. Its body is still open and is closed by the connection that
 * made it.
 */
package com.tencent.ai.dobby.http;

/**
 * Status, length, redirect location and body of one response.
 */
public class HttpResponse {

    private final Integer statusCode;
    /**
     * This is the Content-Length, or the file length for a local file; HttpURLConnection gives -1
     * when the length is unknown.
     */
    private final long responseLength;
    private final String location;
    private final HttpBody body;

    public HttpResponse(Integer statusCode, long responseLength, String location, HttpBody body) {
        this.statusCode = statusCode;
        this.responseLength = responseLength;
        this.location = location;
        this.body = body;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public long getResponseLength() {
        return responseLength;
    }

    public String getLocation() {
        return location;
    }

    public HttpBody getBody() {
        return body;
    }
}
