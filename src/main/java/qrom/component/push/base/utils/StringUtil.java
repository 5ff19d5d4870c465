/*
 * True for null or zero length; whitespace-only strings count as non-empty.
 */
package qrom.component.push.base.utils;

public final class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
