package com.tencent.ai.dobby.util;

/**
 * Null-safe string checks and parsing.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        // Whitespace is not empty here, unlike tools.StringUtils.
        return text == null || text.length() == 0;
    }

    /**
     * The float in the text, or the default when the text is null or not a number.
     */
    public static float parseFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Example: " 2.5 " gives 2.5; "" and "abc" give the default.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
