package com.tencent.ai.voiceservice.text;

/**
 * Prepares text for speech: type 2 is a digit string (a phone number) read digit by digit,
 * type 3 a number read as a value, which the synthesizer does by itself.
 */
public class TextFormatter {
    /**
     * Type 2: "10086" becomes "1 0 0 8 6"; any other type, or null, comes back unchanged.
     */
    public static String format(String text, byte type) {
        if (text == null || type != 2) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }
}
