/*
 * Schedules exact wake-up alarms through the system AlarmManager and routes them back to
 * per-service listeners. Each service registers an AlarmListener under its id. setAlarm asks that
 * listener for a group key, and alarms that share a key share one PendingIntent, recorded in
 * alarmGroups and pendingIntents. cancelAlarm removes one entry and cancels the system alarm only
 * when its group becomes empty. handleAlarm takes a service id and group key and reports the
 * group's first alarm to the listener on a background task. registerHandler must run before
 * setAlarm: without a listener the group key is null and nothing is scheduled.
 */
package com.tencent.voice.service.layer.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.voice.service.layer.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局的闹钟管理中心，提供单例。
 * 所有的新增闹钟，取消闹钟，触发闹钟都通过这个类提供的方法进行操作。
 */

public class AlarmCenter {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile AlarmCenter instance = null;
    /**
     * Maps service id to listener. It is concurrent because handleAlarm reads it on a background
     * thread.
     */
    private Map<Integer, AlarmListener> handlers = new ConcurrentHashMap<Integer, AlarmListener>();

    /**
     * Lists keep insertion order, so index 0 is the alarm that created the group, which is the one
     * handleAlarm reports.
     */
    private Map<String, List<AlarmInfo2>> alarmGroups = new ConcurrentHashMap<String, List<AlarmInfo2>>();
    /**
     * A key present here marks its group as already scheduled with the system, and setAlarm tests
     * that before appending.
     */
    private Map<String, PendingIntent> pendingIntents = new ConcurrentHashMap<String, PendingIntent>();

    private Context context = null;

    private AlarmManager alarmManager = null;

    private AlarmCenter(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static AlarmCenter getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmCenter.class) {
                if (instance == null) {
                    instance = new AlarmCenter(context);
                }
            }
        }
        return instance;
    }

    /**
     * atTime is wall-clock epoch milliseconds, as RTC_WAKEUP expects. Example: if two alarms get
     * key "g", the first schedules a system alarm and the second is only appended to group "g".
     */
    public void setAlarm(int serviceId, long alarmId, long atTime) {
        String groupKey = getGroupKey(serviceId, alarmId, atTime);
        Logger.info("AlarmCenter", "setAlarm, serviceId: " + serviceId + ", alarmId: " + alarmId + ", at " + DateTimeUtils.formatFullDateTime(atTime) + ", groupKey: " + groupKey);
        // A null or empty key, meaning no listener is registered or the listener gave no key,
        // schedules nothing.
        if (TextUtils.isEmpty(groupKey)) return;
        // A known key with a missing or empty list falls through and schedules again, replacing
        // both map entries.
        if (pendingIntents.containsKey(groupKey)) {
            List<AlarmInfo2> alarmInfo2List = alarmGroups.get(groupKey);
            if (alarmInfo2List != null && !alarmInfo2List.isEmpty()) {
                alarmInfo2List.add(createAlarmInfo(serviceId, alarmId, atTime, groupKey));
                Logger.info("AlarmCenter", "has alarm with same time. ");
                return;
            }
        }
        if (alarmManager == null) {
            Logger.error("AlarmCenter", "alarm manager is NULL!");
            return;
        }
        PendingIntent pendingIntent = buildAlarmIntent(serviceId, alarmId, atTime);
        // From API 19 set may be batched and delayed, so setExact is needed for an on-time alarm.
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, atTime, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTime, pendingIntent);
        }
        List<AlarmInfo2> alarmInfo2List = new ArrayList<AlarmInfo2>();
        alarmInfo2List.add(createAlarmInfo(serviceId, alarmId, atTime, groupKey));
        alarmGroups.put(groupKey, alarmInfo2List);
        pendingIntents.put(groupKey, pendingIntent);
        Logger.info("AlarmCenter", "set alarm, pendingIntent: " + pendingIntent);

    }

    public AlarmInfo2 createAlarmInfo(int serviceId, long alarmId, long atTime, String groupKey) {
        AlarmInfo2 alarmInfo2 = new AlarmInfo2();
        alarmInfo2.serviceId = serviceId;
        alarmInfo2.alarmId = alarmId;
        alarmInfo2.atTime = atTime;
        alarmInfo2.groupKey = groupKey;
        return alarmInfo2;
    }

    /**
     * Finds the entry by serviceId and alarmId alone; atTime is used only to rebuild the intent
     * when no entry is tracked.
     */
    public void cancelAlarm(int serviceId, long alarmId, long atTime) {
        Logger.info("AlarmCenter", "cancelAlarm serviceId: " + serviceId + ", alarmId: " + alarmId);
        if (alarmManager == null) {
            Logger.error("AlarmCenter", "cancelAlarm alarm manager is NULL!");
            return;
        }
        AlarmInfo2 alarmInfo = null;
        for (List<AlarmInfo2> infos : alarmGroups.values()) {
            for (AlarmInfo2 info : infos) {
                if (info.serviceId == serviceId && info.alarmId == alarmId) {
                    alarmInfo = info;
                    break;
                }
            }
            if (alarmInfo != null) break;
        }
        if (alarmInfo != null) {
            List<AlarmInfo2> alarmInfo2List = alarmGroups.get(alarmInfo.groupKey);
            // Removal uses AlarmInfo2.equals, which matches on serviceId and alarmId.
            alarmInfo2List.remove(alarmInfo);
            // The system alarm is cancelled only once the group is empty, so other alarms sharing
            // that time still fire.
            if (alarmInfo2List.isEmpty()) {
                PendingIntent pendingIntent = pendingIntents.get(alarmInfo.groupKey);
                alarmGroups.remove(alarmInfo.groupKey);
                alarmManager.cancel(pendingIntent);
            }
        } else {
            // With nothing tracked, for example after the maps were lost, an equal PendingIntent
            // is rebuilt. It has the same request code, action and component, and extras take no
            // part in matching, so cancel finds the scheduled one.
            PendingIntent pendingIntent = buildAlarmIntent(serviceId, alarmId, atTime);
            alarmManager.cancel(pendingIntent);
        }

    }


    /**
     * Example: serviceId 134 and alarmId 7 give 7134. The int cast keeps only the low 32 bits when
     * alarmId * 1000 is large.
     */
    private int createRequestCode(int serviceId, long alarmId) {
        int requestCode = (int) (serviceId + alarmId * 1000);
        return requestCode;
    }

    private String getGroupKey(int serviceId, long alarmId, long atTime) {
        AlarmListener handler = handlers.get(serviceId);
        if (handler == null) return null;
        return handler.getGroupKey(alarmId, atTime);
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     * code. The group key is computed again through the listener.
     */
    private PendingIntent buildAlarmIntent(int serviceId, long alarmId, long atTime) {
        Intent intent = new Intent("com.tencent.ai.dobby.sugyvoice.alarm.ALARM_RECEIVED");
        intent.setComponent(new ComponentName(context, AlarmReceiver.class));
        intent.putExtra("EXTRA_KEY_ALARM_SERVICE_ID", serviceId);
        intent.putExtra("EXTRA_KEY_GROUP", getGroupKey(serviceId, alarmId, atTime));
        intent.putExtra("EXTRA_KEY_AT_TIME", atTime);
        int requestCode = createRequestCode(serviceId, alarmId);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * A second call with the same id replaces the earlier listener.
     */
    public void registerHandler(int serviceId, AlarmListener handler) {
        handlers.put(serviceId, handler);
    }


    /**
     * Reads the group without changing it. Nothing is reported if the group is unknown or empty or
     * no listener is registered. Any exception is printed and the task still ends.
     */
    protected void handleAlarm(final int serviceId, final String groupKey, final long atTimeMillis) {
        AsyncTaskCompat<Void, Void, Void> task = new AsyncTaskCompat<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    AlarmListener handler = handlers.get(serviceId);
                    Logger.info("AlarmCenter", "handleAlarm() serviceId: " + serviceId + ", groupKey: " + groupKey +
                            ", atTimeMillis" + atTimeMillis + ", handler: " + handler);
                    if (alarmGroups != null) {
                        List<AlarmInfo2> alarmInfo2List = alarmGroups.get(groupKey);
                        if (alarmInfo2List != null && !alarmInfo2List.isEmpty()) {
                            long alarmId = alarmInfo2List.get(0).alarmId;
                            if (handler != null) {
                                handler.onAlarmFired(alarmId, atTimeMillis);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute();
    }


    /**
     * Identity is serviceId plus alarmId through equals. As a Comparator it orders entries by
     * atTime.
     */
    public static class AlarmInfo2 implements Comparator {
        public int serviceId;
        public long alarmId;
        public long atTime;
        public String groupKey;

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof AlarmInfo2) {
                if (this.serviceId == ((AlarmInfo2) o).serviceId && this.alarmId == ((AlarmInfo2) o).alarmId) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * Returns the sign of the difference instead of casting it to int, so a gap such as
         * 5,000,000,000 ms still gives 1, not an overflowed value.
         */
        public int compareByTime(AlarmInfo2 lhs, AlarmInfo2 rhs) {
            long delta = lhs.atTime - rhs.atTime;
            if (delta > 0) return 1;
            if (delta < 0) return -1;
            return 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((AlarmInfo2) lhs, (AlarmInfo2) rhs);
        }
    }


}
