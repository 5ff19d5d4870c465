/*
 * Sends one request per call and returns an HttpResponse whose body is left open for the caller. A
 * request marked fromLocal never touches the network: it is answered from a file with status 200.
 * Otherwise send opens an HttpURLConnection with 30-second timeouts and lets the subclass set the
 * User-Agent. It then copies the request's headers, reads the status and lets the subclass look at
 * the response headers. The last body and connection stay in fields until close() or release()
 * frees them.
 */
package com.tencent.ai.dobby.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends a request over HttpURLConnection; subclasses decide the User-Agent header and what to do
 * with the response headers. Redirects are not followed here: the caller reads the location.
 */
public abstract class BaseHttpRequest implements HttpConnection {

    public interface Callback {
        void onHeadersReceived(int responseCode, Map<String, List<String>> headers);
    }

    private static final int TIMEOUT_MILLIS = 30000;

    protected HttpRequest request;
    protected HttpURLConnection connection;
    protected int responseCode = -1;
    protected boolean userAgentDisabled = false;
    protected boolean reportHeaders = false;
    protected Callback callback;

    private HttpBody body;

    protected BaseHttpRequest() {
    }

    protected abstract void setUserAgentHeader();

    protected abstract void onResponseHeaders();

    @Override
    public HttpResponse send(HttpRequest request) throws IOException {
        this.request = request;
        if (request.fromLocal) {
            File file = new File(request.getUrl().startsWith("file://") ? request.getUrl().substring(7) : request.getUrl());
            body = new HttpBody(new FileInputStream(file));
            return new HttpResponse(200, file.length(), null, body);
        }
        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // A 3xx answer comes back as is, and its Location header is passed on in the response.
        connection.setInstanceFollowRedirects(false);
        setUserAgentHeader();
        if (request.getReferer() != null) {
            // The Referer is added to the request's own headers before the loop below, so it is
            // sent with them.
            request.setHeader("Referer", request.getReferer());
        }
        for (String[] header : request.getHeaders()) {
            connection.addRequestProperty(header[0], header[1]);
        }
        // This call sends the request and blocks until the status line arrives, so all header
        // setup has to be done before it.
        responseCode = connection.getResponseCode();
        onResponseHeaders();
        // From status 400 up the body is in the error stream, which may be null; the response body
        // is then null too.
        InputStream stream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        body = stream == null ? null : new HttpBody(stream);
        return new HttpResponse(responseCode, connection.getContentLength(), connection.getHeaderField("Location"), body);
    }

    @Override
    public int getFlags() {
        // This connection keeps no state flags.
        return 0;
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
            body = null;
        }
        release();
    }

    @Override
    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
