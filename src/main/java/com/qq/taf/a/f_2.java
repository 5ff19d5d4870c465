/*
 * Maps short method names onto the codec's output stream. Each a(value, tag) forwards to the write
 * overload for the same static type, and each constructor passes its arguments to the superclass
 * unchanged.
 */
package com.qq.taf.a;

import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * JceOutputStream under the short naming: a(value, tag) writes, b(byte, tag) writes a byte.
 */
public class f_2 extends JceOutputStream {
    public f_2() {
    }

    public f_2(int capacity) {
        super(capacity);
    }

    public f_2(ByteBuffer buffer) {
        super(buffer);
    }

    /** Writes into the same bytes as the given stream. */
    public f_2(com.qq.taf.jce.JceOutputStream shared) {
        super(shared);
    }

    public void a(boolean value, int tag) {
        write(value, tag);
    }

    public void a(byte value, int tag) {
        write(value, tag);
    }

    /**
     * Writes exactly as a(byte, tag) does, since both reach write(byte, int).
     */
    public void b(byte value, int tag) {
        write(value, tag);
    }

    public void a(short value, int tag) {
        write(value, tag);
    }

    public void a(int value, int tag) {
        write(value, tag);
    }

    public void a(long value, int tag) {
        write(value, tag);
    }

    public void a(float value, int tag) {
        write(value, tag);
    }

    public void a(double value, int tag) {
        write(value, tag);
    }

    public void a(String value, int tag) {
        write(value, tag);
    }

    public void a(byte[] value, int tag) {
        write(value, tag);
    }

    public <T> void a(Collection<T> value, int tag) {
        write(value, tag);
    }

    public <K, V> void a(Map<K, V> value, int tag) {
        write(value, tag);
    }

    public void a(JceStruct value, int tag) {
        write(value, tag);
    }

    /**
     * Used only when no more specific overload matches the static type. write then picks the
     * encoding from the runtime class and throws JceEncodeException for null or an unsupported
     * type.
     */
    public void a(Object value, int tag) {
        write(value, tag);
    }
}
