package com.tencent.ai.voiceservice.log;

/**
 * Writes a named piece of data (a server message, a built JSON, the offline dictionary) to the
 * log, cut in pieces that the log buffer takes whole.
 */
public class DictReporter {

    /**
     * At most 3000 characters per log line: 7000 characters come out as three lines of 3000, 3000
     * and 1000.
     */
    private static final int PIECE_LENGTH = 3000;

    public static void report(String name, Object value) {
        String text = String.valueOf(value);
        for (int start = 0; start < text.length() || start == 0; start += PIECE_LENGTH) {
            Logger.info("DictReporter", name + ": " + text.substring(start, Math.min(text.length(), start + PIECE_LENGTH)));
            // An empty value still logs one line with just the name.
            if (text.length() == 0) {
                break;
            }
        }
    }
}
