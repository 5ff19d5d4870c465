package com.tencent.ai.dobby.logging;

import android.util.Log;

/**
 * App log for exceptions caught by the chat cards.
 */
public class DobbyLog {
    public static void logException(String tag, Throwable e) {
        // Logged at error level with the full stack trace.
        Log.e(tag, "exception", e);
    }
}
