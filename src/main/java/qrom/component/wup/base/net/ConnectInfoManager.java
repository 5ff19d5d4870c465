/*
 * Hands out one shared instance that asks the system's connectivity service for the active network
 * on each call and reports it as a ConnectInfo. When there is no context, no service or no active
 * network, it reports disconnected with a null type name.
 */
package qrom.component.wup.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import qrom.component.wup.base.ContextHolder;

/**
 * Reads the current network state from the system's ConnectivityManager.
 */
public class ConnectInfoManager {
    private static final ConnectInfoManager sInstance = new ConnectInfoManager();

    public static ConnectInfoManager get() {
        return sInstance;
    }

    public ConnectInfo getConnectInfo() {
        Context context = ContextHolder.getApplicationContext();
        // Without an application context the system service can't be looked up, so the state is
        // reported as disconnected.
        if (context == null) {
            return new ConnectInfo(false, null);
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return new ConnectInfo(false, null);
        }
        return new ConnectInfo(info.isConnected(), info.getTypeName());
    }
}
