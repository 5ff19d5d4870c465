/*
 * Gives JCE field values value-based equality, order and hashing. Each primitive overload compares
 * or hashes the value directly. The Object overloads look inside byte and object arrays, so two
 * arrays with equal contents count as equal and hash alike. Every hash adds the value's bits to 17
 * * 37 = 629, so the int 5 hashes to 634.
 */
package com.qq.taf.jce;

import java.util.Arrays;
import java.util.List;

/**
 * Equality, hash and order of JCE field values, as the structs' equals, hashCode and compareTo
 * use them.
 */
public final class JceUtil {
    private static final int HASH_MULTIPLIER = 37;
    private static final int HASH_SEED = 17;

    private JceUtil() {
    }

    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    public static boolean equals(byte a, byte b) {
        return a == b;
    }

    public static boolean equals(char a, char b) {
        return a == b;
    }

    public static boolean equals(short a, short b) {
        return a == b;
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(float a, float b) {
        // Plain == means a NaN never equals itself, while 0.0f equals -0.0f.
        return a == b;
    }

    public static boolean equals(double a, double b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        // Null equals only null.
        if (a == null || b == null) {
            return a == b;
        }
        // Arrays are compared by content, nested object arrays included; a byte[] against an
        // Object[] falls through to a.equals, which compares identity.
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        }
        return a.equals(b);
    }

    public static int compareTo(boolean a, boolean b) {
        // Orders false before true, giving -1, 0 or 1.
        return (a ? 1 : 0) - (b ? 1 : 0);
    }

    public static int compareTo(byte a, byte b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compareTo(char a, char b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compareTo(short a, short b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compareTo(int a, int b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compareTo(long a, long b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compareTo(float a, float b) {
        // Every comparison with NaN is false, so NaN yields 0 against any value.
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static int compareTo(double a, double b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    public static <T extends Comparable<T>> int compareTo(T a, T b) {
        return a.compareTo(b);
    }

    public static <T extends Comparable<T>> int compareTo(List<T> a, List<T> b) {
        // Compares pairs up to the shorter length; for [1, 2] against [1, 2, 3], both pairs are
        // equal, so the sizes decide and 2 < 3 gives -1.
        for (int i = 0; i < a.size() && i < b.size(); i++) {
            int result = a.get(i).compareTo(b.get(i));
            if (result != 0) {
                return result;
            }
        }
        return compareTo(a.size(), b.size());
    }

    public static int hashCode(boolean value) {
        // true hashes to 629 and false to 630.
        return HASH_SEED * HASH_MULTIPLIER + (value ? 0 : 1);
    }

    public static int hashCode(byte value) {
        return HASH_SEED * HASH_MULTIPLIER + value;
    }

    public static int hashCode(char value) {
        return HASH_SEED * HASH_MULTIPLIER + value;
    }

    public static int hashCode(short value) {
        return HASH_SEED * HASH_MULTIPLIER + value;
    }

    public static int hashCode(int value) {
        return HASH_SEED * HASH_MULTIPLIER + value;
    }

    public static int hashCode(long value) {
        // Folds the high 32 bits into the low with an arithmetic shift; for 1L << 32 the xor keeps
        // low bits 1, giving 630.
        return HASH_SEED * HASH_MULTIPLIER + (int) (value ^ (value >> 32));
    }

    public static int hashCode(float value) {
        return HASH_SEED * HASH_MULTIPLIER + Float.floatToIntBits(value);
    }

    public static int hashCode(double value) {
        // A double is hashed through its bit pattern by the long overload.
        return hashCode(Double.doubleToLongBits(value));
    }

    public static int hashCode(Object value) {
        if (value == null) {
            // Null hashes to the bare 629.
            return HASH_SEED * HASH_MULTIPLIER;
        }
        if (value instanceof byte[]) {
            return HASH_SEED * HASH_MULTIPLIER + Arrays.hashCode((byte[]) value);
        }
        if (value instanceof Object[]) {
            return HASH_SEED * HASH_MULTIPLIER + Arrays.deepHashCode((Object[]) value);
        }
        return HASH_SEED * HASH_MULTIPLIER + value.hashCode();
    }

    public static byte[] getJceBufArray(java.nio.ByteBuffer buffer) {
        // Copies from index 0 of the backing array up to the current position, so a buffer written
        // up to position 10 yields 10 bytes; buffer.array() needs a writable, array-backed buffer.
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }
}
