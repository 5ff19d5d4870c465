/*
 * Output goes into the caller's StringBuilder. Nested lists, maps and structs are written by new
 * displayers that share that builder but start one or two levels deeper. Elements whose static
 * type is unknown go through the generic overloads, which choose the form from the runtime class.
 * Every public method returns this, so calls chain.
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

/**
 * Writes a struct's fields as readable text: display gives one "name: value" line a field,
 * indented by level; displaySimple gives the values joined by '|'.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    /**
     * Set only by the constructor; nesting creates new displayers instead of changing it.
     */
    private int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this(sb, 0);
    }

    /**
     * Writes the line prefix: level tabs, then "name: " only when a name is given, so list
     * elements and map parts, passed with null, get indentation alone. For example, level 2 with
     * name "id" gives "\t\tid: ".
     */
    private void ps(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(boolean value, String fieldName) {
        // Booleans show as T or F, not true or false.
        return displayValue(value ? 'T' : 'F', fieldName);
    }

    public JceDisplayer display(byte value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(char value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(short value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(int value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(long value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(float value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(double value, String fieldName) {
        return displayValue(value, fieldName);
    }

    public JceDisplayer display(String value, String fieldName) {
        return displayValue(value == null ? "null" : value, fieldName);
    }

    private JceDisplayer displayValue(Object value, String fieldName) {
        ps(fieldName);
        sb.append(value).append('\n');
        return this;
    }

    public JceDisplayer display(byte[] value, String fieldName) {
        ps(fieldName);
        if (value == null) {
            sb.append("null\n");
        } else {
            // Shows the length, then the bytes as uppercase hex; for example, {1, (byte) 0xAB}
            // gives "2, 01AB".
            sb.append(value.length).append(", ").append(hex(value)).append('\n');
        }
        return this;
    }

    public <T> JceDisplayer display(Collection<T> value, String fieldName) {
        ps(fieldName);
        if (value == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(value.size()).append(", [\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (T element : value) {
            // The element's static type is T, so this calls the generic overload, which dispatches
            // on the runtime class. Each element gets its own line, one tab deeper and with no
            // name. For example, "xs" at level 0 holding "a" and "b" gives the lines "xs: 2, [",
            // "\ta", "\tb", "]".
            inner.display(element, null);
        }
        ps(null);
        sb.append("]\n");
        return this;
    }

    public <K, V> JceDisplayer display(Map<K, V> value, String fieldName) {
        ps(fieldName);
        if (value == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(value.size()).append(", {\n");
        // Each entry uses two depths: its parentheses sit at level+1, and its key and value sit at
        // level+2, each on its own line.
        JceDisplayer entryDisplayer = new JceDisplayer(sb, level + 1);
        JceDisplayer inner = new JceDisplayer(sb, level + 2);
        for (Map.Entry<K, V> entry : value.entrySet()) {
            entryDisplayer.ps(null);
            sb.append("(\n");
            inner.display(entry.getKey(), null);
            inner.display(entry.getValue(), null);
            entryDisplayer.ps(null);
            sb.append(")\n");
        }
        ps(null);
        sb.append("}\n");
        return this;
    }

    public <T> JceDisplayer display(T[] value, String fieldName) {
        // Object arrays are shown as lists through Arrays.asList. A null array stays null, so the
        // collection overload prints null.
        return display(value == null ? null : java.util.Arrays.asList(value), fieldName);
    }

    public JceDisplayer display(JceStruct value, String fieldName) {
        ps(fieldName);
        sb.append("{\n");
        if (value == null) {
            ps(null);
            // A null struct gives an extra tab and the text null with no newline, so at level 0
            // the output is the line "{" followed by "\tnull}".
            sb.append('\t').append("null");
        } else {
            // The struct writes its own fields through its display method, one level deeper than
            // the braces.
            value.display(sb, level + 1);
        }
        ps(null);
        sb.append("}\n");
        return this;
    }

    public <T> JceDisplayer display(T value, String fieldName) {
        // Checks run in this order: structs, maps, collections, byte[], then object arrays. Any
        // other value, including a primitive array other than byte[], goes to displayValue and is
        // printed with its toString.
        if (value instanceof JceStruct) {
            return display((JceStruct) value, fieldName);
        } else if (value instanceof Map) {
            return display((Map<?, ?>) value, fieldName);
        } else if (value instanceof Collection) {
            return display((Collection<?>) value, fieldName);
        } else if (value instanceof byte[]) {
            return display((byte[]) value, fieldName);
        } else if (value instanceof Object[]) {
            return display((Object[]) value, fieldName);
        }
        return displayValue(value, fieldName);
    }

    public JceDisplayer displaySimple(boolean value, boolean last) {
        return simple(value ? 'T' : 'F', last);
    }

    public JceDisplayer displaySimple(byte value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(char value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(short value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(int value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(long value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(float value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(double value, boolean last) {
        return simple(value, last);
    }

    public JceDisplayer displaySimple(String value, boolean last) {
        return simple(value == null ? "null" : value, last);
    }

    public JceDisplayer displaySimple(byte[] value, boolean last) {
        return simple(value == null ? "null" : hex(value), last);
    }

    public <T> JceDisplayer displaySimple(Collection<T> value, boolean last) {
        if (value == null) {
            // A null collection prints as [], the same as an empty one.
            return simple("[]", last);
        }
        sb.append('[');
        int i = 0;
        for (T element : value) {
            // ++i equals the size only at the final element, so only that element gets no '|'; [1,
            // 2] gives "[1|2]".
            displaySimple(element, ++i == value.size());
        }
        sb.append(']');
        // When this is not the last value, the separator after the closing bracket comes from an
        // empty value with last false, which adds only '|'.
        return last ? this : simple("", false);
    }

    public <K, V> JceDisplayer displaySimple(Map<K, V> value, boolean last) {
        if (value == null) {
            return simple("{}", last);
        }
        sb.append('{');
        int i = 0;
        for (Map.Entry<K, V> entry : value.entrySet()) {
            // The key is passed as last, so only the comma follows it. Each value carries '|'
            // except the final one, so {a=1, b=2} gives "{a,1|b,2}" in the map's iteration order.
            displaySimple(entry.getKey(), true);
            sb.append(',');
            displaySimple(entry.getValue(), ++i == value.size());
        }
        sb.append('}');
        return last ? this : simple("", false);
    }

    public <T> JceDisplayer displaySimple(T[] value, boolean last) {
        return displaySimple(value == null ? null : java.util.Arrays.asList(value), last);
    }

    public JceDisplayer displaySimple(JceStruct value, boolean last) {
        sb.append('{');
        if (value == null) {
            sb.append('\t').append("null");
        } else {
            value.displaySimple(sb, level + 1);
        }
        sb.append('}');
        return last ? this : simple("", false);
    }

    public <T> JceDisplayer displaySimple(T value, boolean last) {
        if (value instanceof JceStruct) {
            return displaySimple((JceStruct) value, last);
        } else if (value instanceof Map) {
            return displaySimple((Map<?, ?>) value, last);
        } else if (value instanceof Collection) {
            return displaySimple((Collection<?>) value, last);
        } else if (value instanceof byte[]) {
            return displaySimple((byte[]) value, last);
        } else if (value instanceof Object[]) {
            return displaySimple((Object[]) value, last);
        }
        return simple(value, last);
    }

    private JceDisplayer simple(Object value, boolean last) {
        sb.append(value);
        if (!last) {
            sb.append('|');
        }
        return this;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // (b >> 4) & 0xF takes the high nibble even for a negative byte: (byte) 0xAB is -85,
            // the shift gives -6, and the mask gives 0xA. Character.forDigit yields lowercase
            // letters, hence the later toUpperCase.
            text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return text.toString().toUpperCase();
    }
}
