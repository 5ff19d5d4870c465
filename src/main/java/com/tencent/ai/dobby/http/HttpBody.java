/*
 * Wraps a response stream. read returns the stream's byte count, or -1 at the end. close prints
 * and swallows the close failure, so callers can release the body without handling IOException.
 */
package com.tencent.ai.dobby.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a response, read from its stream.
 */
public class HttpBody {

    private final InputStream stream;

    public HttpBody(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getAsInputStream() {
        return stream;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
