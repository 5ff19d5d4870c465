package com.tencent.ai.voiceservice.log;

import java.util.Calendar;

/**
 * A Calendar set to a time in milliseconds.
 */
public class CalendarUtil {

    public static Calendar fromMillis(long millis) {
        // Uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
