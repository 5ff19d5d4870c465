package com.tencent.voice.service.layer.app.contact;

/**
 * Tells a Chinese fixed-line number from a mobile one: an area code starting with 0 followed by
 * a 7 or 8 digit local number, or a bare 7 or 8 digit local number.
 */
public class FixedLineChecker {

    /**
     * Null, or anything with a non-digit such as "+", is not fixed-line.
     */
    public static boolean isFixedLine(String phoneNum) {
        if (phoneNum == null) {
            return false;
        }
        // "010-1234 5678" becomes "01012345678", which is 11 digits and so fixed-line.
        String digits = phoneNum.replace("-", "").replace(" ", "");
        if (!digits.matches("\\d+")) {
            return false;
        }
        if (digits.startsWith("0")) {
            return digits.length() >= 10 && digits.length() <= 12;
        }
        return digits.length() == 7 || digits.length() == 8;
    }
}
