package com.tencent.ai.dobby.tools;

/**
 * String checks used by the chat cards.
 */
public class StringUtils {
    /**
     * True for null, "" and text of only white space.
     */
    public static boolean isEmpty(String text) {
        // Unlike util.StringUtils.isEmpty, blank text such as "  " counts as empty here.
        return text == null || text.trim().length() == 0;
    }
}
