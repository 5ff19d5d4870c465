/*
 * Extracts a name from command text by trying each CALL_PATTERNS expression in order and removing
 * that pattern's fixed keywords from the matched span. The first non-empty result wins. If no
 * pattern yields one, the last pattern's result, which is null or empty, is returned.
 */
package com.tencent.voice.service.layer.app.contact;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternNameExtractor {

    public static String extractName(String text) {
        String sourceName = null;
        String[] patterns = PatternConfig.CALL_PATTERNS;
        int len = patterns.length;

        for (int i = 0; i < len; ++i) {
            String pattern = patterns[i];
            sourceName = matchPattern(text, pattern);
            if (sourceName != null && sourceName.length() != 0) {
                break;
            }
        }

        return sourceName;
    }

    /**
     * The keywords come from the pattern itself. For example, "\\b给.*打电话" becomes "给;打电话", which
     * is split and sorted to ["打电话", "给"]. For the text "给ab打电话", the matched span loses "打电话" and
     * then "给", leaving "ab". A trailing .* adds no empty keyword, because split drops trailing
     * empty strings.
     */
    private static String matchPattern(String text, String pattern) {
        String name = null;
        if (text != null && pattern != null) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(text);
            if (m.find()) {
                name = m.group(0);
                // strip the fixed keywords of the pattern, longest first, to leave only the name
                String reg = pattern.replace("\\b", "").replace(".*", ";");
                String[] regs = reg.split(";");
                sortByLengthDesc(regs);
                String[] keywords = regs;
                int count = regs.length;

                for (int i = 0; i < count; ++i) {
                    String keyword = keywords[i];
                    name = name.replace(keyword, "");
                }
            }
        }

        return name;
    }

    /**
     * Sorts the array in place with adjacent swaps, longest strings first. Strings of equal length
     * are never swapped, so they keep their original order.
     */
    private static void sortByLengthDesc(String[] array) {
        for (int i = 1; i < array.length; ++i) {
            for (int j = i; j > 0; --j) {
                if (array[j].length() > array[j - 1].length()) {
                    String tmp = array[j];
                    array[j] = array[j - 1];
                    array[j - 1] = tmp;
                }
            }
        }

    }
}
