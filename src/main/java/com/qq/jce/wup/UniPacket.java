/*
 * Values are stored already encoded. put turns each value into JCE bytes at tag 0 and keeps them
 * in _data (name to type name to bytes) for version 2, or in _newData (name to bytes) for version
 * 3. get decodes them back and caches the result in cachedData. encode packs the chosen map into
 * sBuffer and writes the header fields around it, and decode does the reverse, replacing the map.
 * Set the servant and function names before encode, and pick the version before put, because put,
 * get and containsKey look only at the map for the current version.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WUP call or answer: a servant and function name and named values, each value JCE-encoded.
 * The packet is a 4-byte length and a request packet (tags 1-10) whose buffer holds the values:
 * version 2 keeps each value under its type name, version 3 holds the bytes alone.
 */
public class UniPacket {
    /**
     * Length of the big-endian int prefix. The prefix counts itself, so a 96-byte body is sent as
     * 100 bytes, headed by the value 100.
     */
    public static final int UniPacketHeadSize = 4;

    /**
     * Version 2 store: each name maps to a one-entry map from type name to encoded bytes, for
     * example "count" to {"int32": bytes}.
     */
    protected HashMap<String, HashMap<String, byte[]>> _data = new HashMap<String, HashMap<String, byte[]>>();
    protected HashMap<String, byte[]> _newData = new HashMap<String, byte[]>();
    /**
     * Decoded values by name, filled by get and getByClass. put and remove drop the entry for
     * their name, and decode clears the whole map.
     */
    private final HashMap<String, Object> cachedData = new HashMap<String, Object>();
    /**
     * Charset given to every JCE stream this packet creates, so both peers must use the same one
     * for strings to survive.
     */
    protected String encodeName = "GBK";

    /**
     * Stays 2 until useVersion3 is called or decode reads another value at tag 1.
     */
    protected short iVersion = 2;
    protected byte cPacketType = 0;
    protected int iMessageType = 0;
    protected int iRequestId = 0;
    protected String sServantName = "";
    protected String sFuncName = "";
    protected byte[] sBuffer = new byte[0];
    protected int iTimeout = 0;
    protected Map<String, String> context = new HashMap<String, String>();
    protected Map<String, String> status = new HashMap<String, String>();

    public UniPacket() {
    }

    public UniPacket(boolean useVersion3) {
        if (useVersion3) {
            useVersion3();
        }
    }

    public void useVersion3() {
        iVersion = 3;
    }

    public boolean isUseVersion3() {
        return iVersion == 3;
    }

    public short getPackageVersion() {
        return iVersion;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public String getEncodeName() {
        return encodeName;
    }

    public void setServantName(String servantName) {
        sServantName = servantName;
    }

    public String getServantName() {
        return sServantName;
    }

    public void setFuncName(String funcName) {
        sFuncName = funcName;
    }

    public String getFuncName() {
        return sFuncName;
    }

    public void setRequestId(int requestId) {
        iRequestId = requestId;
    }

    public int getRequestId() {
        return iRequestId;
    }

    public void setTimeout(int timeout) {
        iTimeout = timeout;
    }

    public int getTimeout() {
        return iTimeout;
    }

    public Map<String, String> getContext() {
        return context;
    }

    public Map<String, String> getStatus() {
        return status;
    }

    /**
     * Looks only in the current version's store, so names put before a version switch are not
     * found.
     */
    public boolean containsKey(String name) {
        return isUseVersion3() ? _newData.containsKey(name) : _data.containsKey(name);
    }

    public <T> void put(String name, T value) {
        if (name == null) {
            throw new IllegalArgumentException("put key can not is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("put value can not is null");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        // The value is encoded at this point, so later changes to a mutable value are seen by
        // neither get nor encode.
        os.write(value, 0);
        byte[] bytes = os.toByteArray();
        // Without this, a get after a second put of the same name would return the value decoded
        // before.
        cachedData.remove(name);
        if (isUseVersion3()) {
            _newData.put(name, bytes);
        } else {
            // A fresh map is made for each put, so putting a name again with another type leaves
            // only the new type.
            HashMap<String, byte[]> typed = new HashMap<String, byte[]>();
            typed.put(typeName(value), bytes);
            _data.put(name, typed);
        }
    }

    /** The value put under the name, made from the type name it came with (version 2). */
    public <T> T get(String name) {
        // Repeated gets of one name return the same object, without decoding again.
        if (cachedData.containsKey(name)) {
            @SuppressWarnings("unchecked")
            T cached = (T) cachedData.get(name);
            return cached;
        }
        Object prototype = null;
        byte[] bytes;
        if (isUseVersion3()) {
            bytes = _newData.get(name);
        } else {
            HashMap<String, byte[]> typed = _data.get(name);
            if (typed == null || typed.isEmpty()) {
                return null;
            }
            Map.Entry<String, byte[]> entry = typed.entrySet().iterator().next();
            // The stored type name picks the prototype. For example, "list<int32>" gives a list
            // holding 0, so the bytes decode as a list of Integer.
            prototype = prototypeOf(entry.getKey());
            bytes = entry.getValue();
        }
        if (bytes == null) {
            return null;
        }
        // decodeValue throws JceDecodeException on bytes it cannot read, so only successful
        // results are cached.
        Object value = decodeValue(bytes, prototype);
        cachedData.put(name, value);
        @SuppressWarnings("unchecked")
        T result = (T) value;
        return result;
    }

    /** The value put under the name, read as the type of the given prototype. */
    public <T> T getByClass(String name, T prototype) {
        byte[] bytes;
        if (isUseVersion3()) {
            bytes = _newData.get(name);
        } else {
            HashMap<String, byte[]> typed = _data.get(name);
            // Unlike get, the stored type name is ignored here; the caller's prototype decides how
            // the bytes are read.
            bytes = typed == null || typed.isEmpty() ? null : typed.values().iterator().next();
        }
        if (bytes == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        T value = (T) decodeValue(bytes, prototype);
        // Overwrites any cached entry, so a later get(name) returns this result as read with this
        // prototype.
        cachedData.put(name, value);
        return value;
    }

    /**
     * defaultValue is also the prototype. It is returned when the name is absent or decodes to
     * null.
     */
    public <T> T get(String name, T defaultValue) {
        T value = getByClass(name, defaultValue);
        return value == null ? defaultValue : value;
    }

    /**
     * Decodes before removing so that the removed value can be returned. The name is dropped from
     * both stores whatever the version.
     */
    public <T> T remove(String name) {
        T value = get(name);
        _data.remove(name);
        _newData.remove(name);
        cachedData.remove(name);
        return value;
    }

    public byte[] encode() {
        if (sServantName == null || sServantName.length() == 0) {
            throw new IllegalArgumentException("servantName can not is null");
        }
        if (sFuncName == null || sFuncName.length() == 0) {
            throw new IllegalArgumentException("funcName can not is null");
        }
        // The current version's map becomes sBuffer, at tag 0 of its own stream; decode reads it
        // back from tag 0.
        JceOutputStream body = new JceOutputStream();
        body.setServerEncoding(encodeName);
        if (isUseVersion3()) {
            body.write(_newData, 0);
        } else {
            body.write(_data, 0);
        }
        sBuffer = body.toByteArray();

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        // Header tags 1–10 are written in this order. decode reads each one as required, so every
        // one must be present.
        os.write(iVersion, 1);
        os.write(cPacketType, 2);
        os.write(iMessageType, 3);
        os.write(iRequestId, 4);
        os.write(sServantName, 5);
        os.write(sFuncName, 6);
        os.write(sBuffer, 7);
        os.write(iTimeout, 8);
        os.write(context, 9);
        os.write(status, 10);
        byte[] packet = os.toByteArray();
        // The prefix is the body length plus 4. For example, a 60-byte body gives a 64-byte array
        // that starts with the int 64.
        ByteBuffer buffer = ByteBuffer.allocate(packet.length + UniPacketHeadSize);
        buffer.putInt(packet.length + UniPacketHeadSize).put(packet);
        return buffer.array();
    }

    public void decode(byte[] buffer) {
        if (buffer.length < UniPacketHeadSize) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        // Starts reading after the 4-byte prefix. Tags 1–10 are read as required, so a packet
        // lacking any header field fails to decode.
        JceInputStream is = new JceInputStream(buffer, UniPacketHeadSize);
        is.setServerEncoding(encodeName);
        iVersion = is.read(iVersion, 1, true);
        cPacketType = is.read(cPacketType, 2, true);
        iMessageType = is.read(iMessageType, 3, true);
        iRequestId = is.read(iRequestId, 4, true);
        sServantName = is.readString(5, true);
        sFuncName = is.readString(6, true);
        sBuffer = is.read(sBuffer, 7, true);
        iTimeout = is.read(iTimeout, 8, true);
        context = is.readStringMap(9, true);
        status = is.readStringMap(10, true);

        JceInputStream body = new JceInputStream(sBuffer);
        body.setServerEncoding(encodeName);
        // Values decoded from the previous packet are dropped, so get cannot return them.
        cachedData.clear();
        // The version read at tag 1 chooses the store, which overrides any earlier useVersion3
        // call.
        if (iVersion == 3) {
            // Prototype maps with one dummy entry tell readMap the key and value types: string to
            // bytes here, and string to a map of string to bytes for version 2.
            HashMap<String, byte[]> prototype = new HashMap<String, byte[]>();
            prototype.put("", new byte[0]);
            _newData = body.readMap(prototype, 0, false);
            // The other version's store is emptied, so neither store keeps names from before this
            // decode.
            _data.clear();
        } else {
            HashMap<String, byte[]> inner = new HashMap<String, byte[]>();
            inner.put("", new byte[0]);
            HashMap<String, HashMap<String, byte[]>> prototype = new HashMap<String, HashMap<String, byte[]>>();
            prototype.put("", inner);
            _data = body.readMap(prototype, 0, false);
            _newData.clear();
        }
    }

    public void decodeVersion3(byte[] buffer) {
        decode(buffer);
    }

    private Object decodeValue(byte[] bytes, Object prototype) {
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding(encodeName);
        // Any runtime failure while reading is rethrown as JceDecodeException, carrying the
        // cause's text.
        try {
            return is.read(prototype, 0, true);
        } catch (RuntimeException e) {
            throw new JceDecodeException("decode value failed: " + e);
        }
    }

    /** The type name a value is put under in version 2 ("int32", "list<string>", a struct's class). */
    static String typeName(Object value) {
        // Boxed primitives map to JCE type names. Lists and maps are named after their first
        // element or entry, so [1, 2] gives "list<int32>", an empty list gives "list<?>" and
        // {"a"=1} gives "map<string,int32>".
        if (value instanceof Boolean) {
            return "bool";
        } else if (value instanceof Byte) {
            return "char";
        } else if (value instanceof Short) {
            return "short";
        } else if (value instanceof Integer) {
            return "int32";
        } else if (value instanceof Long) {
            return "int64";
        } else if (value instanceof Float) {
            return "float";
        } else if (value instanceof Double) {
            return "double";
        } else if (value instanceof String) {
            return "string";
        } else if (value instanceof byte[]) {
            return "list<char>";
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            return "list<" + (list.isEmpty() ? "?" : typeName(list.get(0))) + ">";
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.isEmpty()) {
                return "map<?,?>";
            }
            Map.Entry<?, ?> entry = map.entrySet().iterator().next();
            return "map<" + typeName(entry.getKey()) + "," + typeName(entry.getValue()) + ">";
        } else if (value instanceof JceStruct) {
            // The full class name, so that prototypeOf can rebuild the struct with Class.forName.
            return value.getClass().getName();
        }
        // Any other type, such as a Set or a Date, is refused before anything is stored.
        throw new IllegalArgumentException("can't put a " + value.getClass().getName());
    }

    /** A value of the type the name gives, to read bytes by; null for an unknown element type. */
    static Object prototypeOf(String typeName) {
        // Trimmed, so names with surrounding spaces still match.
        String name = typeName.trim();
        if (name.equals("bool")) {
            return Boolean.FALSE;
        } else if (name.equals("char")) {
            return (byte) 0;
        } else if (name.equals("short")) {
            return (short) 0;
        } else if (name.equals("int32")) {
            return 0;
        } else if (name.equals("int64")) {
            return 0L;
        } else if (name.equals("float")) {
            return 0f;
        } else if (name.equals("double")) {
            return 0d;
        } else if (name.equals("string")) {
            return "";
        } else if (name.equals("?")) {
            return null;
        } else if (name.equals("list<char>")) {
            return new byte[0];
        } else if (name.startsWith("list<")) {
            ArrayList<Object> list = new ArrayList<Object>();
            // Strips "list<" and the final ">", so "list<list<int32>>" recurses on "list<int32>".
            Object element = prototypeOf(name.substring(5, name.length() - 1));
            if (element != null) {
                list.add(element);
            }
            return list;
        } else if (name.startsWith("map<")) {
            String inner = name.substring(4, name.length() - 1);
            // Finds the comma at nesting depth 0. In "map<string,list<int32>>" the inner text is
            // "string,list<int32>" and the comma is at index 6. In "map<map<string,int32>,string>"
            // the comma at index 10 is inside brackets, so index 17 is chosen.
            int depth = 0;
            int comma = -1;
            for (int i = 0; i < inner.length() && comma < 0; i++) {
                char c = inner.charAt(i);
                if (c == '<') {
                    depth++;
                } else if (c == '>') {
                    depth--;
                } else if (c == ',' && depth == 0) {
                    comma = i;
                }
            }
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            Object key = prototypeOf(inner.substring(0, comma));
            Object value = prototypeOf(inner.substring(comma + 1));
            // If either side is unknown the map stays empty, as for "map<?,?>".
            if (key != null && value != null) {
                map.put(key, value);
            }
            return map;
        }
        // Remaining names are struct class names. The class needs an accessible no-argument
        // constructor, and any failure to build it becomes a JceDecodeException.
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("can't make a " + name + ": " + e);
        }
    }
}
