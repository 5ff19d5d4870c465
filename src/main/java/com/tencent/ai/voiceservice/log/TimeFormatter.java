package com.tencent.ai.voiceservice.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time in milliseconds as "yyyy-MM-dd HH:mm:ss" for the log.
 */
public class TimeFormatter {

    public static String format(long millis) {
        // A new format on each call, as SimpleDateFormat is not thread-safe; the device's time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
