package com.tencent.ai.dobby.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network state, read through the application context given at start.
 */
public class Apn {
    private static Context appContext;

    /**
     * Keeps the application context; called once when the application starts.
     */
    public static void a(Context context) {
        // Keeps the application context so no activity is held by this static field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * True when there is an active network that can be used.
     */
    public static boolean isNetworkAvailable() {
        // Available means the network could be used, not that it is connected. Before the context
        // is set, both checks report false.
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        if (appContext == null) {
            return null;
        }
        // A null manager or no active network both read as "no network".
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
