package com.tencent.ai.tvsdevice.util;

import java.nio.charset.StandardCharsets;

/**
 * The speaker's HTTP API carries SSIDs and passwords as hex-encoded UTF-8 bytes.
 */
public class DeviceUtils {

    /**
     * The readable name of an SSID, as the list and the phone's Wi-Fi settings show it.
     */
    public static String formatSsid(String ssid) {
        return decode(ssid);
    }

    public static String encode(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Each byte becomes two lower-case hex digits. "A" gives "41", and a Chinese character
            // takes three bytes, so six digits. The & 0xff keeps bytes above 0x7f from printing
            // with a sign.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Decodes hex-encoded text; text that is not hex (an SSID the phone scanned itself) stays as it is.
     */
    public static String decode(String hex) {
        // An odd length or any non-hex character means plain text, which is returned as is. An
        // all-hex plain name like "cafe" is still decoded.
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Byte runs that aren't valid UTF-8 become replacement characters.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
