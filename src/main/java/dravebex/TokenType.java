/*
 * Closed set of two token kinds, each pairing an int value with its name. The private constructor
 * files each constant into a shared array, and both convert methods scan that array to turn a
 * value or a name back into a constant.
 */
package dravebex;

import java.io.Serializable;

public final class TokenType implements Serializable {
    public static final int _TOKEN_TYPE_A2 = 1;
    public static final int _TOKEN_TYPE_ACCESS_TOKEN = 2;
    /**
     * This must come before the constants, because static initializers run in order and each
     * constructor writes itself into this array at its index.
     */
    private static TokenType[] __values = new TokenType[2];
    public static final TokenType TOKEN_TYPE_A2 = new TokenType(0, 1, "TOKEN_TYPE_A2");
    public static final TokenType TOKEN_TYPE_ACCESS_TOKEN = new TokenType(1, 2, "TOKEN_TYPE_ACCESS_TOKEN");
    private String __T = new String();
    private int __value;

    private TokenType(int index, int value, String str) {
        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    public static TokenType convert(int value) {
        int i = 0;
        while (i < __values.length) {
            if (__values[i].value() != value) {
                i++;
            } else {
                return __values[i];
            }
        }
        // On no match (say value 3), this throws AssertionError when assertions are on; otherwise
        // null is returned.
        assert false;
        return null;
    }

    public static TokenType convert(String str) {
        int i = 0;
        while (i < __values.length) {
            if (!__values[i].toString().equals(str)) {
                i++;
            } else {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public int value() {
        return this.__value;
    }

    public String toString() {
        return this.__T;
    }
}
