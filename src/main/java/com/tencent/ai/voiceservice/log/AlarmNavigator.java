/*
 * Sends the phone's clock app either a request to set an alarm at the hour and minute of a
 * reminder's start time, without showing its UI, or a request to show its alarm list. Every path
 * ends in start. start skips a null context, adds the new-task flag when the context is not an
 * Activity, and logs, rather than throws, when no app takes the intent.
 */
package com.tencent.ai.voiceservice.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import java.util.Calendar;
import java.util.Map;

/**
 * Hands alarms to the phone's clock app: sets one from the reminder scene's fields
 * (starttime_unix) or opens the list of alarms.
 */
public class AlarmNavigator {

    public static void setAlarm(Map<String, Object> fields) {
        Context context = AppContext.getContext();
        // Nothing happens unless the app context is set and starttime_unix holds a Long, so an
        // Integer or a String under that key is skipped as well.
        if (context == null || fields == null || !(fields.get("starttime_unix") instanceof Long)) {
            return;
        }
        // Only the hour and minute, in the device's default time zone, reach the intent, so the
        // date part of starttime_unix is dropped.
        Calendar calendar = CalendarUtil.fromMillis((Long) fields.get("starttime_unix"));
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE));
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        start(context, intent);
    }

    public static void showAlarms(Context context) {
        start(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static void openAlarms(Context context) {
        showAlarms(context);
    }

    public static void open(Activity activity) {
        showAlarms(activity != null ? activity : AppContext.getContext());
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, while
            // an Activity can start it in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException("AlarmNavigator", e);
        }
    }
}
