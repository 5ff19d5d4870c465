/*
 * Parses a decimal long, returning the given default when the text is null or not a valid number.
 */
package com.tencent.ai.dobby.http;

public class LongParser {
    public static long parseLongOrDefault(String value, long defaultVal) {
        long result = defaultVal;
        try {
            result = Long.parseLong(value);
        }
        catch (Exception e) { // ignore errors
        }
        return result;
    }
}
