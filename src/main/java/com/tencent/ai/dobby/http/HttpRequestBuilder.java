package com.tencent.ai.dobby.http;

/**
 * Makes the requests and connections the download tasks use.
 */
public class HttpRequestBuilder {

    public static HttpRequest createRequest() {
        return new HttpRequest();
    }

    /**
     * Type 0 is a plain connection that sends the request's own User-Agent.
     */
    public static HttpConnection createConnection(int type) {
        // Returns a new connection on every call, so connections are never shared between tasks.
        return new UserAgentRequest();
    }
}
