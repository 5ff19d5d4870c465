/*
 * Keeps pending reminders registered with AlarmManager. Each start passes the current time to
 * AlarmDao.queryAlarms and schedules a wake-up broadcast to AlarmReceiver for every alarm
 * returned. When the query returns nothing, the service marks itself as deliberately stopped and
 * calls stopSelf. onDestroy restarts it in every other case.
 */
package com.tencent.ai.dobby.main.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;
import java.util.List;

public class ClockService extends Service {

    /**
     * Set only when the query finds no alarms; it tells onDestroy not to restart the service.
     */
    private boolean stopRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Restart itself unless it stopped because no alarms are pending
        if (!stopRequested) {
            Intent intent = new Intent();
            intent.setClass(this, ClockService.class);
            startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AlarmDao dao = new AlarmDao(this);
        dao.open();

        List<AlarmItem> items = dao.queryAlarms(Long.valueOf(currentTime()));
        dao.close();

        if (items.size() != 0) {
            for (AlarmItem item : items) {
                scheduleAlarm(item);
            }
        } else {
            stopRequested = true;
            stopSelf();
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * The alarm id is the request code, so scheduling the same id again with FLAG_UPDATE_CURRENT
     * reuses one PendingIntent and refreshes its extras, and AlarmManager.set then replaces the
     * earlier trigger instead of adding a second.
     */
    private void scheduleAlarm(AlarmItem item) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("index", (int) item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("content", item.getContent());
        intent.putExtra("time", item.getTime());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) item.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, item.getTime(), pendingIntent);
    }

    private long currentTime() {

        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
}
