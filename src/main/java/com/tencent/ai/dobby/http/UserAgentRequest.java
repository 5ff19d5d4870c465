/*
 * Request variant that decides which User-Agent headers are written and forwards the response
 * headers to the callback when asked.
 */
package com.tencent.ai.dobby.http;

public class UserAgentRequest extends BaseHttpRequest {
    protected UserAgentRequest() {
        super();
    }

    @Override
    protected void setUserAgentHeader() {
        if (request.getUserAgent() != null && !userAgentDisabled) {
            request.addHeader("User-Agent", request.getUserAgent());
        }

        // For type 104, the HttpInfo user agent is added even when userAgentDisabled is set, after
        // any request-supplied one.
        if (request.getType() == 104) {
            request.addHeader("User-Agent", HttpInfo.getUserAgent());
        }
    }

    @Override
    protected void onResponseHeaders() {
        // Headers are forwarded only when reportHeaders is on and a callback exists.
        if (reportHeaders && callback != null) {
            callback.onHeadersReceived(responseCode, connection.getHeaderFields());
        }
    }
}
