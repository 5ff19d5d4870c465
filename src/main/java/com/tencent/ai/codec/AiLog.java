package com.tencent.ai.codec;

import android.util.Log;

/**
 * Log of the JSON-to-JCE parsing: d/debug at debug level, e/error at error level with the cause.
 */
public final class AiLog {
    private AiLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
