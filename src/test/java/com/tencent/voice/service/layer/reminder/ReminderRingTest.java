package com.tencent.voice.service.layer.reminder;

import static com.tencent.ai.dobby.activity.ConversationScreenTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.ReminderCommand;
import com.tencent.ai.voiceservice.scenes.result.model.LongStringMap;
import com.tencent.ai.voiceservice.scenes.result.model.ResultBundle;
import com.tencent.ai.voiceservice.scenes.result.model.ResultItem;
import com.tencent.voice.service.layer.mediaplayer.VoiceMusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A reminder the voice service hands the layer is stored and set as a system alarm; at its time the
 * alarm comes back through AlarmReceiver, the reminder service asks TVSAlarmService to ring, and
 * AlarmPlayer plays the ring. The reminder list comes from the cloud's reminder sync, which no part
 * of the app turns into the voice service's reminder command (ReminderScene handles no sync answer,
 * nothing makes a ResultBundle), so the test hands the layer that command itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderRingTest {

    @Test
    public void reminderRingsAtItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every data source gets a 60 000 ms length and a 10 ms preparation delay; without media
        // info, Robolectric's MediaPlayer shadow refuses to set a data source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 10));

        // One minute ahead, so the alarm lies in the future.
        long atTime = System.currentTimeMillis() + 60_000;
        ResultItem reminder = new ResultItem();
        // All three times carry atTime, and alarmAt below only accepts an alarm at exactly that
        // millisecond.
        reminder.updateTime = 7;
        reminder.size = atTime;
        reminder.begin = atTime;
        reminder.end = atTime;
        reminder.name = "开会";
        ReminderCommand reminders = new ReminderCommand();
        reminders.action = 8;
        reminders.scene = new ResultBundle();
        reminders.scene.meta = new LongStringMap();
        reminders.scene.meta.entries = new HashMap<>();
        reminders.scene.items = new ArrayList<>();
        reminders.scene.items.add(reminder);
        TVSApi.getInstance().sendCommand(reminders);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Any alarm set for another moment does not count here, even one a millisecond off.
        await("no alarm set at its time", () -> alarmAt(alarms, atTime) != null);
        // The system sends the alarm's intent at its time.
        alarmAt(alarms, atTime).operation.send();
        // The ring must be playing under the player name "alarm_player".
        await("the ring never played", () -> VoiceMusicPlayer.getInstance().isPlaying("alarm_player"));
    }

    /**
     * Returns the first scheduled alarm whose trigger time equals atTime exactly, or null when
     * there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmAt(ShadowAlarmManager alarms, long atTime) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == atTime) {
                return alarm;
            }
        }
        return null;
    }
}
