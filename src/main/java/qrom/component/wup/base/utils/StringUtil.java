package qrom.component.wup.base.utils;

/**
 * String helpers of the WUP component.
 */
public class StringUtil {
    public static boolean isEmpty(String str) {
        // Null and zero-length strings count as empty; a string of whitespace does not.
        return str == null || str.length() == 0;
    }
}
