/*
 * Tracks whether the device has an active network and pushes each change of that state into the
 * native SDK config. initEnv registers a connectivity broadcast receiver, samples the current
 * state and notifies once. After that, the receiver calls onConnectChange, which notifies only
 * when a fresh sample differs from the cached networkConnected. The singleton takes its Context
 * from SpeechManager when it is first constructed. It must therefore be created after
 * SpeechManager.startUp has stored the application context; otherwise context stays null and the
 * network always reads as unavailable.
 */
package com.tencent.ai.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ai.sdk2.AccountManager;
import com.tencent.ai.sdk.utils.LogUtils;

public class EnvironmentManager {
    private static EnvironmentManager instance;
    /**
     * Stays true until initEnv samples the real state. onConnectChange compares against it so that
     * repeated broadcasts with the same state send nothing.
     */
    private boolean networkConnected = true;
    private static boolean testEnvironment = false;

    public static boolean testMode = false;

    private Context context;

    private EnvironmentManager() {
        context = SpeechManager.getApplication();
    }

    public static void setTestEnvironment(boolean testEnv) {
        testEnvironment = testEnv;
    }

    public static EnvironmentManager getInstance() {
        if (instance == null) {
            synchronized (EnvironmentManager.class) {
                if (instance == null) {
                    instance = new EnvironmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * A field initializer, so it exists before the constructor body runs and already refers to
     * this instance; every CONNECTIVITY_ACTION broadcast it receives ends in onConnectChange.
     */
    BroadcastReceiver receiver = new NetworkChangeReceiver(this);

    private void registerNetworkReceiver() {
        try {
            IntentFilter filterNet = new IntentFilter();
            filterNet
                    .addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // Failures, including a null context, are logged and swallowed so initEnv still
            // completes; with no receiver registered, only the initial sample is ever taken.
            context.registerReceiver(receiver, filterNet);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(EnvironmentManager.class.getSimpleName(),
                    "registerNetWork exception", e);
        }
    }

    public boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }

        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = con.getActiveNetworkInfo();
        // Any non-null active network info counts as available.
        if (networkinfo == null) {
            return false;
        }

        return true;
    }

    public void initEnv() {
        registerNetworkReceiver();

        networkConnected = isNetworkAvailable();
        LogUtils.error(EnvironmentManager.class.getSimpleName(), "initEnv network:" + networkConnected);
        // Notifies unconditionally here, so the native config receives the initial state even when
        // it equals the default true.
        notifyNetworkChange();
    }

    private void notifyNetworkChange() {
        // Sends the state as "1" or "0" under config key 19; only a connected state also triggers
        // AccountManager.reportRelation(true).
        SpeechManager.getInstance().aisdkSetConfig(19, networkConnected ? "1" : "0");
        LogUtils.error(EnvironmentManager.class.getSimpleName(), "onConnectChange change network:" + networkConnected);
        if (networkConnected) {
            AccountManager.getInstance().reportRelation(true);
        }
    }

    final void onConnectChange() {
        boolean network = isNetworkAvailable();
        LogUtils.error(EnvironmentManager.class.getSimpleName(), "onConnectChange network:" + network);

        // Example: cached true and a broadcast arrives while still online, so nothing is sent; the
        // network drops, so the cache becomes false and key 19 is set to "0".
        if (networkConnected != network) {
            networkConnected = network;
            notifyNetworkChange();
        }
    }
}
