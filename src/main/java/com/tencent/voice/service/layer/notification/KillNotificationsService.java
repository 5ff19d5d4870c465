/*
 * A started service that cannot be bound and only removes the media notification. Each start
 * command cancels it through the shared MediaNotification singleton, which also turns the
 * notification's show flag off.
 */
package com.tencent.voice.service.layer.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.ai.voiceservice.log.Logger;

public class KillNotificationsService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("KillNotificationsService", "onBind()...");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("KillNotificationsService", "onStartCommand()...");
        MediaNotification mediaNotification = MediaNotification.getInstance();
        mediaNotification.onCancelMediaNotify();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.info("KillNotificationsService", "onTaskRemoved()...");
    }
}
