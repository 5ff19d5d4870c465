/*
 * Checks the alarm service against rows written straight into the alarm table of alarm.db. With
 * one future and one past row, creating and starting ClockService must schedule exactly one alarm,
 * at the future row's time. Firing that alarm's PendingIntent and running the main looper must
 * post a notification whose id is the row's _id and whose title and text come from the row.
 * Tapping that notification must open DingDangMainActivity with a reminder extra that holds the
 * task. With no rows, the service must stop itself and start nothing when it is destroyed.
 */
package com.tencent.ai.dobby.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ai.dobby.activity.DingDangMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void pendingAlarmRingsAsReminderNotification() throws Exception {
        // One minute ahead, so the row is still pending when the service reads the table a moment
        // later.
        long time = System.currentTimeMillis() + 60000;
        addAlarm(7, "Reminder", "Take the medicine", time);
        // A row already a minute in the past; the single scheduled alarm asserted below shows it
        // was skipped.
        addAlarm(8, "Gone", "Already past", System.currentTimeMillis() - 60000);

        // startCommand(0, 1) delivers flags 0 and start id 1, as a first start would.
        ServiceController<ClockService> service = Robolectric.buildService(ClockService.class).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time, alarm.getTriggerAtMs());
        // Sending the recorded operation stands for the alarm manager firing at trigger time;
        // idling the main looper then runs whatever that delivery posted.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is expected to equal the row's _id, 7.
        Notification notification = shadowOf(notifications).getNotification(7);
        assertNotNull(notification);
        assertEquals("Reminder", shadowOf(notification).getContentTitle().toString());
        assertEquals("Take the medicine", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DingDangMainActivity.class.getName(), opened.getComponent().getClassName());
        // Only a substring of the extra is checked: a single-quoted task entry holding the row's
        // content.
        assertTrue(opened.getStringExtra("reminder").contains("'task':'Take the medicine'"));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void noPendingAlarmStopsTheServiceForGood() {
        ServiceController<ClockService> service = Robolectric.buildService(ClockService.class).create().startCommand(0, 1);

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Starts recorded so far are dropped, so the null check below can only see a start made
        // during destroy.
        shadowOf(context).clearStartedServices();
        service.destroy();
        assertNull(shadowOf(context).getNextStartedService());
    }

    private void addAlarm(long id, String title, String content, long time) {
        // Opening and closing the DAO first lets it create the database and table that the raw
        // insert below writes into.
        AlarmDao dao = new AlarmDao(context);
        dao.open();
        dao.close();
        SQLiteDatabase db = context.openOrCreateDatabase("alarm.db", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        // The column names _id, title, content and time must match the table the DAO creates, or
        // the insert adds no row.
        values.put("title", title);
        values.put("content", content);
        values.put("time", time);
        db.insert("alarm", null, values);
        db.close();
    }
}
