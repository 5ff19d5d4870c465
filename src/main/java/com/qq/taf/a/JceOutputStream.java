package com.qq.taf.a;

import java.nio.ByteBuffer;

/**
 * The codec's output stream under this naming: a(String) sets the server encoding, a_5() gives
 * the bytes.
 */
public class JceOutputStream extends com.qq.taf.jce.JceOutputStream {
    public JceOutputStream() {
    }

    public JceOutputStream(int capacity) {
        super(capacity);
    }

    public JceOutputStream(ByteBuffer buffer) {
        super(buffer);
    }

    /**
     * f_2's view constructor reaches this, and g.writeTo uses that to write through an output
     * stream of another naming.
     */
    protected JceOutputStream(com.qq.taf.jce.JceOutputStream shared) {
        super(shared);
    }

    public int a(String encoding) {
        return setServerEncoding(encoding);
    }

    public byte[] a_5() {
        return toByteArray();
    }
}
