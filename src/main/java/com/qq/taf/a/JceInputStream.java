/*
 * Adapts the codec's input stream to this package's naming. Each constructor passes its arguments
 * unchanged to the matching superclass constructor, and a(String) forwards to setServerEncoding
 * and returns its result.
 */
package com.qq.taf.a;

import java.nio.ByteBuffer;

/**
 * The codec's input stream under this naming.
 */
public class JceInputStream extends com.qq.taf.jce.JceInputStream {
    public JceInputStream() {
    }

    public JceInputStream(byte[] bytes) {
        super(bytes);
    }

    public JceInputStream(byte[] bytes, int position) {
        super(bytes, position);
    }

    public JceInputStream(ByteBuffer buffer) {
        super(buffer);
    }

    protected JceInputStream(com.qq.taf.jce.JceInputStream shared) {
        super(shared);
    }

    public int a(String encoding) {
        return setServerEncoding(encoding);
    }
}
