package com.tencent.voice.service.layer.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A reminder alarm set through AlarmCenter goes to the system at its time, comes back through
 * AlarmReceiver and reaches the service's listener with its id; a cancelled one never goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCenterTest {

    @Test
    public void alarmFiresAtItsTimeThroughTheReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The center keeps the context it was first made with; an earlier test's application may
        // have made it, so it is made again for this one, as in a new process.
        java.lang.reflect.Field instance = AlarmCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field cleared, the next getInstance makes a new center with this test's
        // context.
        instance.set(null, null);
        final long[] fired = new long[2];
        final CountDownLatch latch = new CountDownLatch(1);
        AlarmCenter center = AlarmCenter.getInstance(context);
        // The same type, 134, is used for setting and cancelling below.
        center.registerHandler(134, new AlarmListener() {
            @Override
            public void onAlarmFired(long alarmId, long atTime) {
                fired[0] = alarmId;
                fired[1] = atTime;
                latch.countDown();
            }

            @Override
            public String getGroupKey(long alarmId, long atTime) {
                return "134_" + atTime;
            }
        });
        // A minute ahead, so the alarm lies in the future when it is scheduled.
        long atTime = System.currentTimeMillis() + 60_000;

        center.setAlarm(134, 7, atTime);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The system receives exactly the time given, with no rounding.
        assertEquals(atTime, alarm.getTriggerAtMs());
        // The system sends the alarm's intent at its time.
        alarm.operation.send();
        // Runs the delivery queued on the main looper; the latch then covers any hop to another
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        assertEquals(7, fired[0]);
        assertEquals(atTime, fired[1]);

        center.setAlarm(134, 8, atTime + 60_000);
        // Cancelled with the same type, id and time it was set with. The first alarm was already
        // taken off the list above, so null means the cancel removed the second one.
        center.cancelAlarm(134, 8, atTime + 60_000);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
