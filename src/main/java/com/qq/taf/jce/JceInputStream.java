/*
 * Decodes tagged binary fields from a ByteBuffer into primitives, strings, byte arrays, maps,
 * lists, arrays and JceStruct objects. Every typed read first calls skipToTag, which walks forward
 * head by head, skipping lower tags, and stops on the wanted tag, a higher tag or a struct end.
 * The head it read stays in headType and headTag so the caller can decode the value bytes that
 * follow. The position only moves forward, so fields of a struct must be read in ascending tag
 * order. Containers store their size as an integer field at tag 0, then elements at tag 0, or keys
 * at 0 and values at 1.
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JCE values by tag. A missing optional tag gives the default the caller passed (or null),
 * a missing required tag fails with JceDecodeException.
 */
public class JceInputStream {
    /**
     * The shared cursor: every read advances its position, and a stream built from another stream
     * uses this same buffer object.
     */
    private ByteBuffer bs;
    /**
     * Charset name used to turn string bytes into text; when the JVM doesn't know the name,
     * readString falls back to the platform default charset.
     */
    protected String sServerEncoding = "GBK";

    /**
     * Type and tag of the last head read, set by readHead and inspected right after skipToTag to
     * choose how to decode the value.
     */
    private int headType;
    private int headTag;

    /**
     * Leaves bs null, so wrap must be called before any read.
     */
    public JceInputStream() {
    }

    public JceInputStream(ByteBuffer bs) {
        this.bs = bs;
    }

    public JceInputStream(byte[] bytes) {
        this.bs = ByteBuffer.wrap(bytes);
    }

    public JceInputStream(byte[] bytes, int position) {
        this.bs = ByteBuffer.wrap(bytes);
        // Reading starts at the given offset into the array rather than at 0.
        this.bs.position(position);
    }

    /** A view that reads from the same bytes, at the same position, as the given stream. */
    protected JceInputStream(JceInputStream shared) {
        // Only the buffer and charset are taken; headType and headTag start at 0 in the new
        // stream.
        this.bs = shared.bs;
        this.sServerEncoding = shared.sServerEncoding;
    }

    public void wrap(byte[] bytes) {
        // Replaces the buffer and starts at its position 0; headType and headTag keep whatever the
        // old buffer left.
        this.bs = ByteBuffer.wrap(bytes);
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        // Always returns 0.
        return 0;
    }

    public ByteBuffer getBs() {
        return bs;
    }

    /**
     * A head byte holds the type in its low four bits and the tag in its high four; a high nibble
     * of 15 means the real tag is the next byte. Example: 0x23 gives type 3, tag 2; 0xF0 followed
     * by 0x14 gives type 0, tag 20.
     */
    private void readHead() {
        int b = bs.get() & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = bs.get() & 0xFF;
        }
    }

    /** Moves to the field of the tag; false (nothing consumed of later fields) when it isn't there. */
    public boolean skipToTag(int tag) {
        // A head with the wanted tag stops with the position just past the head, ready for the
        // value; a lower tag has its value skipped and the loop goes on. Example: heads with tags
        // 0, 2 and 5 and a call for tag 3 skip the fields of 0 and 2 and stop before 5.
        try {
            while (bs.hasRemaining()) {
                int start = bs.position();
                readHead();
                if (headType == JceStruct.STRUCT_END || tag < headTag) {
                    // A higher tag or a struct end means the field is absent; the position goes
                    // back before that head so the next read sees it again.
                    bs.position(start);
                    return false;
                }
                if (tag == headTag) {
                    return true;
                }
                skipField(headType);
            }
        } catch (RuntimeException e) {
            // Buffer underflow or an unknown type while skipping surfaces as a JceDecodeException
            // naming the tag sought.
            throw new JceDecodeException("skip to tag " + tag + " failed: " + e);
        }
        // Running out of bytes counts as absent, the same as meeting a higher tag.
        return false;
    }

    /**
     * Skips every field up to and including the struct-end head, recursing through nested structs
     * by way of skipField; it never stops at an intermediate tag.
     */
    public void skipToStructEnd() {
        int type;
        do {
            readHead();
            type = headType;
            skipField(type);
        } while (type != JceStruct.STRUCT_END);
    }

    private void skipField() {
        readHead();
        skipField(headType);
    }

    /**
     * Skips the value of a field whose head is already read, by the wire size of its type;
     * containers read their size first, then skip each element's head and value.
     */
    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE:
                skip(1);
                break;
            case JceStruct.SHORT:
                skip(2);
                break;
            case JceStruct.INT:
            case JceStruct.FLOAT:
                skip(4);
                break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE:
                skip(8);
                break;
            case JceStruct.STRING1:
                // One unsigned length byte, so 0 to 255 bytes follow.
                skip(bs.get() & 0xFF);
                break;
            case JceStruct.STRING4:
                // The four-byte length is used as is, without the range check that readString
                // applies.
                skip(bs.getInt());
                break;
            case JceStruct.MAP: {
                // Keys and values alternate as separate fields, so twice the size is skipped; a
                // size of 3 skips 6 fields.
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                // A simple list carries a head of type BYTE, then its length as an integer field
                // at tag 0, then that many raw bytes.
                readHead();
                if (headType != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + headType);
                }
                skip(read(0, 0, true));
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            // These heads carry no value bytes.
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type: " + type);
        }
    }

    private void skip(int length) {
        // Moves forward without reading; a target past the limit or below zero makes
        // ByteBuffer.position throw IllegalArgumentException.
        bs.position(bs.position() + length);
    }

    private static JceDecodeException missing(int tag) {
        return new JceDecodeException("require field not exist, tag: " + tag);
    }

    /**
     * Decodes the current head's integer value as a long, sign-extended from its wire width;
     * ZERO_TAG carries no bytes and means 0. FLOAT, DOUBLE and the other types are rejected, so a
     * float field can't be read as an integer.
     */
    private long readNumber() {
        switch (headType) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            case JceStruct.INT:
                return bs.getInt();
            case JceStruct.LONG:
                return bs.getLong();
            default:
                throw new JceDecodeException("type mismatch, tag: " + headTag + ", type: " + headType);
        }
    }

    public boolean read(boolean value, int tag, boolean isRequire) {
        // Booleans travel as bytes: any nonzero value reads as true, and the default becomes 1 or
        // 0.
        return read((byte) (value ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte value, int tag, boolean isRequire) {
        // The wire value is read as a long and narrowed, so a wider value keeps only its low bits;
        // a SHORT field holding 300 read as a byte gives 44.
        return (byte) read((long) value, tag, isRequire);
    }

    public short read(short value, int tag, boolean isRequire) {
        return (short) read((long) value, tag, isRequire);
    }

    public int read(int value, int tag, boolean isRequire) {
        return (int) read((long) value, tag, isRequire);
    }

    public long read(long value, int tag, boolean isRequire) {
        // Every integer width ends here; the default comes back only when the tag is absent and
        // not required.
        if (skipToTag(tag)) {
            return readNumber();
        } else if (isRequire) {
            throw missing(tag);
        }
        return value;
    }

    public float read(float value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            // ZERO_TAG stands for 0; integer types are not converted to float and fail as a
            // mismatch.
            if (headType == JceStruct.ZERO_TAG) {
                return 0;
            } else if (headType == JceStruct.FLOAT) {
                return bs.getFloat();
            }
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
        } else if (isRequire) {
            throw missing(tag);
        }
        return value;
    }

    public double read(double value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            if (headType == JceStruct.ZERO_TAG) {
                return 0;
            } else if (headType == JceStruct.FLOAT) {
                // A FLOAT on the wire is widened to double.
                return bs.getFloat();
            } else if (headType == JceStruct.DOUBLE) {
                return bs.getDouble();
            }
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
        } else if (isRequire) {
            throw missing(tag);
        }
        return value;
    }

    public String readString(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            int length;
            if (headType == JceStruct.STRING1) {
                // Unsigned, so 0 to 255.
                length = bs.get() & 0xFF;
            } else if (headType == JceStruct.STRING4) {
                length = bs.getInt();
                // Negative or oversized lengths are rejected before the array is allocated.
                if (length < 0 || length > JceStruct.JCE_MAX_STRING_LENGTH) {
                    throw new JceDecodeException("string too long: " + length);
                }
            } else {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            byte[] bytes = new byte[length];
            bs.get(bytes);
            try {
                return new String(bytes, sServerEncoding);
            } catch (UnsupportedEncodingException e) {
                return new String(bytes);
            }
        } else if (isRequire) {
            throw missing(tag);
        }
        // Absent and not required gives null, not an empty string.
        return null;
    }

    public String read(String value, int tag, boolean isRequire) {
        String read = readString(tag, isRequire);
        // The default replaces only an absent field; an empty string present on the wire is kept.
        return read == null ? value : read;
    }

    public byte[] read(byte[] value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            // The packed form: a BYTE head, the size at tag 0, then the raw bytes copied in one
            // call.
            if (headType == JceStruct.SIMPLE_LIST) {
                readHead();
                if (headType != JceStruct.BYTE) {
                    throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
                }
                int size = read(0, 0, true);
                byte[] bytes = new byte[size];
                bs.get(bytes);
                return bytes;
            } else if (headType == JceStruct.LIST) {
                // The general form: each element is a full byte field at tag 0, read one at a
                // time; bytes[0] serves only as the required read's default.
                int size = read(0, 0, true);
                byte[] bytes = new byte[size];
                for (int i = 0; i < size; i++) {
                    bytes[i] = read(bytes[0], 0, true);
                }
                return bytes;
            }
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
        } else if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    public JceStruct read(JceStruct value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            if (headType != JceStruct.STRUCT_BEGIN) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            JceStruct struct;
            try {
                // The struct's class needs an accessible no-argument constructor; the given value
                // serves as a type sample and is not filled in.
                struct = value.getClass().newInstance();
            } catch (Exception e) {
                throw new JceDecodeException(e.toString());
            }
            // readFrom reads the fields it knows, then skipToStructEnd consumes the rest and the
            // end head, which leaves the position ready for the next field of the outer struct.
            struct.readFrom(this);
            skipToStructEnd();
            return struct;
        } else if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    /** Reads into the given struct itself. */
    public JceStruct directRead(JceStruct value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            if (headType != JceStruct.STRUCT_BEGIN) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            // No new instance is made here, so value must be non-null and is changed in place.
            value.readFrom(this);
            skipToStructEnd();
            return value;
        } else if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    public HashMap<String, String> readStringMap(int tag, boolean isRequire) {
        // Always returns a map, empty when the tag is absent and not required.
        HashMap<String, String> map = new HashMap<String, String>();
        if (skipToTag(tag)) {
            if (headType != JceStruct.MAP) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            int size = read(0, 0, true);
            // Each entry is a key string at tag 0 followed by a value string at tag 1; a repeated
            // key keeps the later value.
            for (int i = 0; i < size; i++) {
                String key = readString(0, true);
                map.put(key, readString(1, true));
            }
        } else if (isRequire) {
            throw missing(tag);
        }
        return map;
    }

    /** Reads a map; its first entry, when there is one, gives the key and value types. */
    public <K, V> HashMap<K, V> readMap(Map<K, V> value, int tag, boolean isRequire) {
        HashMap<K, V> map = new HashMap<K, V>();
        if (skipToTag(tag)) {
            if (headType != JceStruct.MAP) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            Object keyProto = null;
            Object valueProto = null;
            // With no sample entry both protos stay null, so each key and value is decoded by its
            // wire type in readAny.
            if (value != null && !value.isEmpty()) {
                Map.Entry<K, V> first = value.entrySet().iterator().next();
                keyProto = first.getKey();
                valueProto = first.getValue();
            }
            int size = read(0, 0, true);
            for (int i = 0; i < size; i++) {
                @SuppressWarnings("unchecked")
                K key = (K) readValue(keyProto, 0, true);
                @SuppressWarnings("unchecked")
                V element = (V) readValue(valueProto, 1, true);
                map.put(key, element);
            }
        } else if (isRequire) {
            throw missing(tag);
        }
        return map;
    }

    /** Reads a list; its first element, when there is one, gives the element type. */
    public <T> ArrayList<T> readList(List<T> value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            if (headType != JceStruct.LIST) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            // An empty or null sample leaves proto null, and readAny then picks each element's
            // type from the wire.
            Object proto = value == null || value.isEmpty() ? null : value.get(0);
            int size = read(0, 0, true);
            ArrayList<T> list = new ArrayList<T>(size);
            for (int i = 0; i < size; i++) {
                @SuppressWarnings("unchecked")
                T element = (T) readValue(proto, 0, true);
                list.add(element);
            }
            return list;
        } else if (isRequire) {
            throw missing(tag);
        }
        // Unlike readMap, absence gives null, not an empty list.
        return null;
    }

    public <T> List<T> readArray(List<T> value, int tag, boolean isRequire) {
        return readList(value, tag, isRequire);
    }

    /** Reads an array whose first element gives the element type. */
    @SuppressWarnings("unchecked")
    public <T> T[] readArray(T[] value, int tag, boolean isRequire) {
        return (T[]) readArrayOf(value, tag, isRequire);
    }

    private Object readArrayOf(Object value, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            if (headType != JceStruct.LIST) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + headType);
            }
            // value must be a non-null array: its component type sets the result's element class
            // even when it holds no elements.
            Class<?> component = value.getClass().getComponentType();
            Object proto = Array.getLength(value) > 0 ? Array.get(value, 0) : null;
            int size = read(0, 0, true);
            Object array = Array.newInstance(component, size);
            for (int i = 0; i < size; i++) {
                // With no sample element, protoOf builds one from the component type; an empty
                // int[] sample reads each element as a boxed Integer that Array.set unboxes.
                Array.set(array, i, readValue(proto != null ? proto : protoOf(component), 0, true));
            }
            return array;
        } else if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    /**
     * Gives a zero or empty sample for primitive and String components so readValue picks the
     * matching decoder; any other class is built with its no-argument constructor, and a failure
     * returns null, which sends elements to readAny.
     */
    private static Object protoOf(Class<?> component) {
        if (component == boolean.class) {
            return Boolean.FALSE;
        } else if (component == byte.class) {
            return (byte) 0;
        } else if (component == short.class) {
            return (short) 0;
        } else if (component == int.class) {
            return 0;
        } else if (component == long.class) {
            return 0L;
        } else if (component == float.class) {
            return 0f;
        } else if (component == double.class) {
            return 0d;
        } else if (component == String.class) {
            return "";
        }
        try {
            return component.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean[] read(boolean[] value, int tag, boolean isRequire) {
        return (boolean[]) readArrayOf(value, tag, isRequire);
    }

    public short[] read(short[] value, int tag, boolean isRequire) {
        return (short[]) readArrayOf(value, tag, isRequire);
    }

    public int[] read(int[] value, int tag, boolean isRequire) {
        return (int[]) readArrayOf(value, tag, isRequire);
    }

    public long[] read(long[] value, int tag, boolean isRequire) {
        return (long[]) readArrayOf(value, tag, isRequire);
    }

    public float[] read(float[] value, int tag, boolean isRequire) {
        return (float[]) readArrayOf(value, tag, isRequire);
    }

    public double[] read(double[] value, int tag, boolean isRequire) {
        return (double[]) readArrayOf(value, tag, isRequire);
    }

    /** Reads a value of the type of the given one (a list or map gives its element types). */
    public Object read(Object value, int tag, boolean isRequire) {
        return readValue(value, tag, isRequire);
    }

    private Object readValue(Object proto, int tag, boolean isRequire) {
        // Dispatches on the sample's runtime type; byte[] is tested before the general array case
        // so byte arrays use the packed reader, and boxed samples come back boxed.
        if (proto instanceof Byte) {
            return read((Byte) proto, tag, isRequire);
        } else if (proto instanceof Boolean) {
            return read((Boolean) proto, tag, isRequire);
        } else if (proto instanceof Short) {
            return read((Short) proto, tag, isRequire);
        } else if (proto instanceof Integer) {
            return read((Integer) proto, tag, isRequire);
        } else if (proto instanceof Long) {
            return read((Long) proto, tag, isRequire);
        } else if (proto instanceof Float) {
            return read((Float) proto, tag, isRequire);
        } else if (proto instanceof Double) {
            return read((Double) proto, tag, isRequire);
        } else if (proto instanceof String) {
            return readString(tag, isRequire);
        } else if (proto instanceof Map) {
            return readMap((Map<?, ?>) proto, tag, isRequire);
        } else if (proto instanceof List) {
            return readList((List<?>) proto, tag, isRequire);
        } else if (proto instanceof JceStruct) {
            return read((JceStruct) proto, tag, isRequire);
        } else if (proto instanceof byte[]) {
            return read((byte[]) proto, tag, isRequire);
        } else if (proto != null && proto.getClass().isArray()) {
            return readArrayOf(proto, tag, isRequire);
        }
        // A null or unlisted sample leaves the type to the wire.
        return readAny(tag, isRequire);
    }

    /** Reads a value with no type given: the type on the wire decides (a struct can't be read so). */
    private Object readAny(int tag, boolean isRequire) {
        // Saved so the position can return to before the head once the wire type is known, because
        // the string and container readers look for the head again themselves.
        int start = bs.position();
        if (!skipToTag(tag)) {
            if (isRequire) {
                throw missing(tag);
            }
            return null;
        }
        switch (headType) {
            case JceStruct.ZERO_TAG:
                // A ZERO_TAG number comes back as a Byte zero, whatever width it was written with.
                return (byte) 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            case JceStruct.INT:
                return bs.getInt();
            case JceStruct.LONG:
                return bs.getLong();
            case JceStruct.FLOAT:
                return bs.getFloat();
            case JceStruct.DOUBLE:
                return bs.getDouble();
            case JceStruct.STRING1:
            case JceStruct.STRING4:
            case JceStruct.MAP:
            case JceStruct.LIST:
            case JceStruct.SIMPLE_LIST:
                break;
            default:
                // Struct begin and end heads can't be decoded without a class to build.
                throw new JceDecodeException("can't read type " + headType + " at tag " + tag + " without a prototype");
        }
        bs.position(start);
        if (headType == JceStruct.MAP) {
            // The nested elements have no sample either, so they too come back as wire-typed
            // objects.
            return readMap(null, tag, isRequire);
        } else if (headType == JceStruct.LIST) {
            return readList(null, tag, isRequire);
        } else if (headType == JceStruct.SIMPLE_LIST) {
            return read((byte[]) null, tag, isRequire);
        }
        return readString(tag, isRequire);
    }

    public Byte read(Byte value, int tag, boolean isRequire) {
        // The default is unboxed before the read, so it must not be null even when the field is
        // present.
        return read(value.byteValue(), tag, isRequire);
    }

    public Boolean read(Boolean value, int tag, boolean isRequire) {
        return read(value.booleanValue(), tag, isRequire);
    }

    public Short read(Short value, int tag, boolean isRequire) {
        return read(value.shortValue(), tag, isRequire);
    }

    public Integer read(Integer value, int tag, boolean isRequire) {
        return read(value.intValue(), tag, isRequire);
    }

    public Long read(Long value, int tag, boolean isRequire) {
        return read(value.longValue(), tag, isRequire);
    }

    public Float read(Float value, int tag, boolean isRequire) {
        return read(value.floatValue(), tag, isRequire);
    }

    public Double read(Double value, int tag, boolean isRequire) {
        return read(value.doubleValue(), tag, isRequire);
    }
}
