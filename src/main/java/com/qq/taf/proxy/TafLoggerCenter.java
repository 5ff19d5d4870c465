/*
 * Sends proxy-layer messages to the Android log under one fixed tag, at debug, info or error
 * level, with an optional Throwable for info and error.
 */
package com.qq.taf.proxy;

import android.util.Log;

/**
 * Log of the TAF proxy layer, written to android.util.Log under the "taf" tag.
 */
public class TafLoggerCenter {
    private static final String TAG = "taf";

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String message, Throwable throwable) {
        Log.i(TAG, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
