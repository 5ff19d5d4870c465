/*
 * Holds the regular expressions used to find a name in command text. Each expression has fixed
 * keywords around a .* wildcard, and PatternNameExtractor tries CALL_PATTERNS in array order.
 */
package com.tencent.voice.service.layer.app.contact;

public class PatternConfig {
    public static String[] CALL_PATTERNS = new String[]{"\\b给.*打电话", "\\b给.*打个电话", "\\b打电话给.*", "\\b打个电话给.*", "\\b呼叫.*", "\\b打给.*", "\\b给.*发短信", "\\b给.*发个短信", "\\b发短信给.*"};
    public static String[] OPEN_PATTERNS = new String[]{"\\b打开.*", "\\b帮我打开.*", "\\b开启.*"};

    public PatternConfig() {
    }
}
