package com.tencent.tms.remote.net;

import java.nio.charset.StandardCharsets;

/**
 * Hex helpers: bytes to lower-case hex digits and back.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The high nibble comes first; the mask is needed because >> sign-extends negative
            // bytes. For example, byte -91 (0xA5) gives "a5".
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    private static byte[] hexToBytes(String hex) {
        // Null, empty or odd-length input gives no bytes, so decode returns "".
        if (isEmpty(hex) || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair that is not hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /** The UTF-8 text that the hex digits encode. */
    public static String decode(String hex) {
        return new String(hexToBytes(hex), StandardCharsets.UTF_8);
    }
}
