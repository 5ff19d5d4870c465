/*
 * Bridges voice-service callbacks to the reminder layer. As a ConfigListener it turns responses,
 * requests, finishes and progress into ReminderManager add, remove, trigger and stop-music calls.
 * Messages set a new alarm tone: the file is downloaded, its path is stored, and the outcome is
 * announced through a TVSEvent. The callbacks need the Context given to the singleton. An instance
 * the framework creates through the no-argument constructor leaves context null.
 */
package com.tencent.voice.service.layer.reminder;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.api.ConfigListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.result.model.ResultItem;
import com.tencent.voice.service.layer.ResourceIds;
import com.tencent.voice.service.layer.error.ErrorHandler;

import java.util.List;

public class TVSAlarmService extends Service implements ConfigListener, ErrorHandler {
    private Context context = null;

    public TVSAlarmService() {

    }

    /**
     * Moves into the foreground with a blank notification and stops itself in the same start call;
     * binding to it throws.
     */
    public static class DaemonInnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(130001, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    /**
     * Every callback below passes this context to ReminderManager, SharedPrefs or resources.
     */
    public TVSAlarmService(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private static volatile TVSAlarmService instance = null;

    /**
     * Only the first caller's context is kept.
     */
    public static TVSAlarmService getInstance(Context context) {
        if (instance == null) {
            synchronized (TVSAlarmService.class) {
                if (instance == null) {
                    instance = new TVSAlarmService(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onResponse(long taskId, ResultItem result) {
        ReminderManager.getInstance(context).addReminder(taskId, result);
    }

    @Override
    public void onRequest(long taskId, ResultItem result) {
        ReminderManager.getInstance(context).removeReminder(taskId, result);
    }

    @Override
    public void onFinish(long taskId, long alarmId, boolean isImmediate) {
        ReminderManager.getInstance(context).triggerAlarm(alarmId);
    }

    @Override
    public void onProgress(long taskId, long percentage) {
        ReminderManager.getInstance(context).stopAlarmMusic();
    }

    /**
     * ext carries the tone URL. The download runs on the calling thread before the event is sent.
     */
    @Override
    public void onMessage(long taskId, String message, String ext) {
        Logger.info("TVSAlarmService", "onSetAlarmMusic , url : " + ext);
        String localFile = MusicDownloader.downloadAlarmMusic(context, ext);
        if (!TextUtils.isEmpty(localFile)) {
            // Only a non-empty path is stored, so a failed download keeps the previously saved
            // tone.
            SharedPrefs.putString(context, "key_alarm_music_url", localFile);
        }
        TVSEvent ev = new TVSEvent();
        ev.serviceId = 3;
        ev.eventType = 3009;
        Bundle bundle = new Bundle();
        // The success text is formatted with message; a null path selects the failure text.
        bundle.putString("EXTRA_KEY_SPEAK_TEXT",
                localFile != null ? String.format(context.getString(ResourceIds.StringIds.rm_set_alarmtone_succeed), message)
                        : context.getString(ResourceIds.StringIds.rm_set_alarmtone_failed));
        ev.extra = bundle;
        TVSApi.getInstance().sendEvent(ev);
    }

    @Override
    public String handleError(int errorNumber, String error, Bundle extra) {
        return ReminderManager.getInstance(context).getErrorMessage(errorNumber, error, extra);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Re-registers alarms for all stored reminders that are not yet due.
     */
    public void restoreAlarms() {
        List<ResultItem> allRemidners = ReminderManager.getInstance(context).getAllReminders();
        long now = System.currentTimeMillis();
        for (ResultItem ri : allRemidners) {
            // size is the trigger time and updateTime serves as the alarm id. Example: with now at
            // 1000, size 1500 is scheduled and size 900 is skipped.
            if (ri.size >= now) {
                AlarmCenter.getInstance(context).setAlarm(134, ri.updateTime, ri.size);
            }
        }
    }


}
