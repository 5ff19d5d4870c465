/*
 * Encodes values into a ByteBuffer that grows as needed. Each field starts with a head from
 * writeHead, and reserve makes room before every put. Lists, maps and structs write their parts by
 * calling write again with fixed tags, and write(Object) chooses the encoding from the runtime
 * class. Views made by the protected constructor share one Sink, so growth through one view is
 * seen by all of them.
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JCE: each value is a head (tag and type) and its data, integers in the
 * smallest width that holds them, strings in the server encoding.
 */
public class JceOutputStream {
    /** The bytes written; views of the same stream share it. */
    private static final class Sink {
        /**
         * Kept in a holder object so that reserve can swap in a larger buffer and every view
         * sharing this Sink then writes to the new one.
         */
        ByteBuffer buffer;
    }

    private final Sink sink;
    /**
     * A view copies this when it is created; a later setServerEncoding call changes only the
     * stream it is made on.
     */
    protected String sServerEncoding = "GBK";

    public JceOutputStream(ByteBuffer buffer) {
        sink = new Sink();
        sink.buffer = buffer;
    }

    public JceOutputStream(int capacity) {
        this(ByteBuffer.allocate(capacity));
    }

    public JceOutputStream() {
        this(128);
    }

    /** A view that writes into the same bytes as the given stream. */
    protected JceOutputStream(JceOutputStream shared) {
        sink = shared.sink;
        sServerEncoding = shared.sServerEncoding;
    }

    public ByteBuffer getByteBuffer() {
        return sink.buffer;
    }

    /**
     * Copies only the bytes before the current position, taken from the backing array of whichever
     * buffer the Sink now holds.
     */
    public byte[] toByteArray() {
        ByteBuffer buffer = sink.buffer;
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, buffer.position());
        return bytes;
    }

    public byte[] copyByteArray() {
        return toByteArray();
    }

    public void reset() {
        // clear moves the position back to 0 without zeroing the bytes, so the next writes
        // overwrite from the start.
        sink.buffer.clear();
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        return 0;
    }

    public void reserve(int length) {
        ByteBuffer buffer = sink.buffer;
        if (buffer.remaining() < length) {
            // The new capacity is twice the old capacity plus the request, and the written bytes
            // are copied over with the position left after them. For example, capacity 128,
            // position 120 and length 16 give a 288-byte buffer at position 120.
            ByteBuffer grown = ByteBuffer.allocate((buffer.capacity() + length) * 2);
            grown.put(buffer.array(), 0, buffer.position());
            sink.buffer = grown;
        }
    }

    public void writeHead(byte type, int tag) {
        // A tag below 15 shares one byte with the type, with the tag in the high four bits. Tag 15
        // would give the high nibble 0xF, which marks the two-byte form, so tags 15 to 255 write
        // 0xF0|type and then the tag. For example, tag 3 gives 0x30|type, and tag 20 gives
        // 0xF0|type followed by 0x14.
        if (tag < 15) {
            reserve(1);
            sink.buffer.put((byte) ((tag << 4) | type));
        } else if (tag < 256) {
            reserve(2);
            sink.buffer.put((byte) (0xF0 | type));
            sink.buffer.put((byte) tag);
        } else {
            throw new JceEncodeException("tag is too large: " + tag);
        }
    }

    public void write(boolean value, int tag) {
        write((byte) (value ? 1 : 0), tag);
    }

    public void write(byte value, int tag) {
        // Zero is written as a ZERO_TAG head with no data byte.
        if (value == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else {
            writeHead(JceStruct.BYTE, tag);
            reserve(1);
            sink.buffer.put(value);
        }
    }

    public void write(short value, int tag) {
        // A value that fits in a byte falls through to write(byte). For example, 300 stays a SHORT
        // with two data bytes, 5 becomes one data byte, and 0 becomes only a head.
        if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            write((byte) value, tag);
        } else {
            writeHead(JceStruct.SHORT, tag);
            reserve(2);
            sink.buffer.putShort(value);
        }
    }

    public void write(int value, int tag) {
        if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            write((short) value, tag);
        } else {
            writeHead(JceStruct.INT, tag);
            reserve(4);
            sink.buffer.putInt(value);
        }
    }

    public void write(long value, int tag) {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            write((int) value, tag);
        } else {
            writeHead(JceStruct.LONG, tag);
            reserve(8);
            sink.buffer.putLong(value);
        }
    }

    public void write(float value, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        reserve(4);
        sink.buffer.putFloat(value);
    }

    public void write(double value, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        reserve(8);
        sink.buffer.putDouble(value);
    }

    public void write(String value, int tag) {
        byte[] bytes;
        try {
            bytes = value.getBytes(sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            // If the encoding name is not supported, the platform's default charset is used.
            bytes = value.getBytes();
        }
        // A length up to 255 fits the one-byte length of STRING1. Longer strings use STRING4 with
        // a four-byte length, so 300 bytes give the head, the int 300, then the bytes.
        if (bytes.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            reserve(4 + bytes.length);
            sink.buffer.putInt(bytes.length);
        } else {
            writeHead(JceStruct.STRING1, tag);
            reserve(1 + bytes.length);
            sink.buffer.put((byte) bytes.length);
        }
        sink.buffer.put(bytes);
    }

    public void writeStringByte(String value, int tag) {
        write(value, tag);
    }

    public void write(byte[] value, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        // The SIMPLE_LIST head is followed by a bare BYTE head with tag 0, then the length as an
        // integer field with tag 0, then the raw bytes. For example, 3 bytes give the head, the
        // element head, the length 3 as a BYTE field, then 3 data bytes.
        writeHead(JceStruct.BYTE, 0);
        write(value.length, 0);
        reserve(value.length);
        sink.buffer.put(value);
    }

    public void write(boolean[] value, int tag) {
        writeArray(value, tag);
    }

    public void write(short[] value, int tag) {
        writeArray(value, tag);
    }

    public void write(int[] value, int tag) {
        writeArray(value, tag);
    }

    public void write(long[] value, int tag) {
        writeArray(value, tag);
    }

    public void write(float[] value, int tag) {
        writeArray(value, tag);
    }

    public void write(double[] value, int tag) {
        writeArray(value, tag);
    }

    public <T> void write(T[] value, int tag) {
        writeArray(value, tag);
    }

    private void writeArray(Object array, int tag) {
        int length = Array.getLength(array);
        writeHead(JceStruct.LIST, tag);
        write(length, 0);
        for (int i = 0; i < length; i++) {
            // Array.get boxes primitive elements, so each one goes through write(Object) and is
            // encoded by its wrapper type with tag 0.
            write(Array.get(array, i), 0);
        }
    }

    public <T> void write(Collection<T> value, int tag) {
        writeHead(JceStruct.LIST, tag);
        // A null collection is written as an empty list: the head and a size of 0.
        write(value == null ? 0 : value.size(), 0);
        if (value != null) {
            for (T element : value) {
                write(element, 0);
            }
        }
    }

    public <K, V> void write(Map<K, V> value, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(value == null ? 0 : value.size(), 0);
        if (value != null) {
            for (Map.Entry<K, V> entry : value.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        }
    }

    public void write(JceStruct value, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        // The struct writes its own fields between the begin and end heads. For a g struct,
        // g.writeTo wraps this stream as an f_2 view over the same Sink, so the fields still land
        // in these bytes.
        value.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    public void write(Byte value, int tag) {
        write(value.byteValue(), tag);
    }

    public void write(Boolean value, int tag) {
        write(value.booleanValue(), tag);
    }

    public void write(Short value, int tag) {
        write(value.shortValue(), tag);
    }

    public void write(Integer value, int tag) {
        write(value.intValue(), tag);
    }

    public void write(Long value, int tag) {
        write(value.longValue(), tag);
    }

    public void write(Float value, int tag) {
        write(value.floatValue(), tag);
    }

    public void write(Double value, int tag) {
        write(value.doubleValue(), tag);
    }

    /** Writes a value of any JCE type, chosen by its class. */
    public void write(Object value, int tag) {
        if (value instanceof Byte) {
            write(((Byte) value).byteValue(), tag);
        } else if (value instanceof Boolean) {
            write(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof Short) {
            write(((Short) value).shortValue(), tag);
        } else if (value instanceof Integer) {
            write(((Integer) value).intValue(), tag);
        } else if (value instanceof Long) {
            write(((Long) value).longValue(), tag);
        } else if (value instanceof Float) {
            write(((Float) value).floatValue(), tag);
        } else if (value instanceof Double) {
            write(((Double) value).doubleValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof Map) {
            write((Map<?, ?>) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else if (value instanceof byte[]) {
            // byte[] is tested before the general array case so that it keeps the compact
            // SIMPLE_LIST form instead of becoming a LIST of Byte fields.
            write((byte[]) value, tag);
        } else if (value != null && value.getClass().isArray()) {
            writeArray(value, tag);
        } else {
            throw new JceEncodeException("write object error: unsupport type " + (value == null ? "null" : value.getClass().getName()));
        }
    }
}
