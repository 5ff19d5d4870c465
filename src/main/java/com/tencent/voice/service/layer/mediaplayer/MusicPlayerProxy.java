/*
 * Binds to AIMusicPlayerService in this app's own package and publishes the resulting PlayerBinder
 * to Observable subscribers. The constructor starts the bind, but binder stays null until
 * onServiceConnected delivers it, so getBinder can return null right after creation. Subscribers
 * that add an observer receive the binder through update once the connection completes.
 */
package com.tencent.voice.service.layer.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.Observable;

public class MusicPlayerProxy extends Observable {
    private Context appContext;
    private ServiceConnection serviceConnection; //播放的服务链接。
    private AIMusicPlayerService.PlayerBinder binder;

    private static volatile MusicPlayerProxy instance; //停止防止指令屏蔽，进行双重检查。

    private MusicPlayerProxy(Context context) {
        if (context == null) {
            throw new NullPointerException("context is NULL.");
        }
        // Keeps the application context, so the proxy does not hold on to the caller's context.
        this.appContext = context.getApplicationContext();

        this.serviceConnection = new PlayerServiceConnection();
        bindService();
    }

    /**
     * Double-checked locking on the volatile field; the context argument is used only by the call
     * that creates the instance and is ignored afterwards.
     */
    public static MusicPlayerProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (MusicPlayerProxy.class) {
                if (instance == null) {
                    instance = new MusicPlayerProxy(context);
                }
            }
        }
        return instance;
    }

    /**
     * With no binder held, this starts another bind on a fresh connection; binding completes
     * asynchronously, so this same call still returns null.
     */
    public AIMusicPlayerService.PlayerBinder getBinder() {
        if (binder == null) {
            this.serviceConnection = new PlayerServiceConnection();
            bindService();
        }
        return binder;
    }

    protected boolean bindService() {
        Intent intent = new Intent(appContext, AIMusicPlayerService.class);
        intent.setPackage(appContext.getPackageName());
        boolean result = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Logger.debug("AIMusicPlayerProxy", "bindService() returned: " + result);
        return result;
    }

    protected void notifyBinderChanged(AIMusicPlayerService.PlayerBinder binder) {
        // setChanged is required first, or notifyObservers delivers nothing.
        setChanged();
        notifyObservers(binder);
    }

    private class PlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("AIMusicPlayerProxy", "onServiceConnected() called with: name = [" + name + "], service = [" + service + "]");
            // Only a PlayerBinder is accepted; any other IBinder leaves binder unchanged and
            // notifies no observer.
            if (service instanceof AIMusicPlayerService.PlayerBinder) {
                binder = ((AIMusicPlayerService.PlayerBinder) service);
                notifyBinderChanged(binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("AIMusicPlayerProxy", "onServiceDisconnected() called with: name = [" + name + "]");
            // Clears only this proxy's field and notifies no observer; a later getBinder call
            // rebinds.
            binder = null;
        }
    }
}
