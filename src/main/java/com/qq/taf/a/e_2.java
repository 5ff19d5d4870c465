package com.qq.taf.a;

import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * JceInputStream under the short naming: a(tag, required) reads a string, a(value, tag, required)
 * reads a value of the given type, a_9 reads a list or map by its prototype, a_8 a string map.
 */
public class e_2 extends JceInputStream {
    public e_2() {
    }

    public e_2(byte[] bytes) {
        super(bytes);
    }

    public e_2(byte[] bytes, int position) {
        super(bytes, position);
    }

    public e_2(ByteBuffer buffer) {
        super(buffer);
    }

    /** Reads from the same bytes, at the same position, as the given stream. */
    public e_2(com.qq.taf.jce.JceInputStream shared) {
        super(shared);
    }

    /**
     * Unlike a(String, tag, required), this gives null rather than a default when an optional tag
     * is missing.
     */
    public String a(int tag, boolean isRequire) {
        return readString(tag, isRequire);
    }

    public boolean a(boolean value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public byte a(byte value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public short a(short value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public int a(int value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public long a(long value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public float a(float value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public double a(double value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public String a(String value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    public byte[] a(byte[] value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    /**
     * Returns a new instance of value's class, not value itself, or null when an optional tag is
     * missing.
     */
    public JceStruct a(JceStruct value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    /**
     * value's type decides what is read; a null or unrecognized value lets the wire type decide.
     */
    public Object a_9(Object value, int tag, boolean isRequire) {
        return read(value, tag, isRequire);
    }

    /**
     * Gives an empty map, never null, when an optional tag is missing.
     */
    public HashMap<String, String> a_8(int tag, boolean isRequire) {
        return readStringMap(tag, isRequire);
    }
}
