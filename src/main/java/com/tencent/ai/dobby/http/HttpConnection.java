/*
 * A connection sends one request at a time, and the body of each response stays open until close()
 * or release() frees it.
 */
package com.tencent.ai.dobby.http;

import java.io.IOException;

/**
 * A connection that sends one request at a time and hands back the response with its open body.
 */
public interface HttpConnection {

    HttpResponse send(HttpRequest request) throws IOException;

    int getFlags();

    /**
     * Closes the response body and the connection.
     */
    void close();

    /**
     * Lets go of the connection after a failed send.
     */
    void release();
}
