/*
 * Android service that hosts UserStatActionManager. It initializes the manager on create, hands
 * each start intent to it, and tells it when the app exits on destroy. START_NOT_STICKY keeps the
 * system from recreating it after it is killed without pending intents. Binding is refused.
 */
package com.tencent.tms.engine.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QubeStatService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        UserStatActionManager.getInstance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UserStatActionManager.getInstance().handleIntent(intent);

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        UserStatActionManager.getInstance().onAppExit();

        super.onDestroy();
    }

}
