package com.tencent.voice.service.layer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats reminder and card times for logs and for display.
 */
public class DateTimeUtils {

    /**
     * Night runs from 18:00 to 06:00.
     */
    public static boolean isNightTime(long timeMillis) {
        // Uses the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 18:00 and 05:59 count as night; 06:00 and 17:59 do not.
        return hour >= 18 || hour < 6;
    }

    public static String formatFullDateTime(long timeMillis) {
        return format("yyyy-MM-dd HH:mm:ss", timeMillis);
    }

    public static String formatHourMinute(long timeMillis) {
        return format("HH:mm", timeMillis);
    }

    public static String formatDateTimeDisplay(long timeMillis) {
        return format("M月d日 HH:mm", timeMillis);
    }

    /**
     * e.g. "上午 08:30".
     */
    public static String formatAmPmTime(long timeMillis) {
        // Locale.CHINA gives the Chinese am/pm marker. hh runs from 01 to 12.
        return format("a hh:mm", timeMillis);
    }

    /**
     * "今天" or "明天" for those days, otherwise the month and day.
     */
    public static String formatRelativeDate(long timeMillis) {
        Calendar day = Calendar.getInstance();
        // Local midnight today, in the default time zone.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long todayStart = day.getTimeInMillis();
        // Calendar.add rolls over month and year ends, e.g. Dec 31 to Jan 1.
        day.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrowStart = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long afterTomorrowStart = day.getTimeInMillis();
        // Half-open ranges. Past times, and times from the day after tomorrow on, fall through to
        // month and day.
        if (timeMillis >= todayStart && timeMillis < tomorrowStart) {
            return "今天";
        }
        if (timeMillis >= tomorrowStart && timeMillis < afterTomorrowStart) {
            return "明天";
        }
        return format("M月d日", timeMillis);
    }

    private static String format(String pattern, long timeMillis) {
        // A new formatter per call, so SimpleDateFormat is never shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
