package com.bravevan.library.app;

import android.util.Log;

/**
 * Stand-in for the UPnP library's logger (not served): writes to android.util.Log while enabled.
 */
public class UpnpLogger {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void print(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
