package com.tencent.ai.voiceservice.log;

import android.util.Log;

/**
 * Log helper of the voice service and the app: each level writes to android.util.Log under the
 * caller's tag; the several names of a level (d/debug/log/print, i/info/logInfo, ...) write alike.
 */
public class Logger {

    /**
     * Starts switched on, so messages are written until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Every public method funnels here. When logging is off the message is dropped; otherwise any
     * stack trace is appended and the text goes to Log.println at the method's priority.
     */
    private static void write(int priority, String tag, Object message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        // String.valueOf turns a null message into "null" instead of failing.
        String text = String.valueOf(message);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        // The tag also goes through String.valueOf, so a null tag is written as "null".
        Log.println(priority, String.valueOf(tag), text);
    }

    public static void verbose(String tag, Object message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void d(String tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void print(String tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void i(String tag, Object message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String tag, Object message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logInfo(String tag, Object message) {
        write(Log.INFO, tag, message, null);
    }

    public static void w(String tag, Object message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, Object message) {
        write(Log.WARN, tag, message, null);
    }

    public static void e(String tag, Object message) {
        write(Log.ERROR, tag, message, null);
    }

    /**
     * An argument typed as Throwable picks this overload and logs an empty message followed by the
     * stack trace; the same argument cast to Object goes to e(String, Object) and logs only its
     * toString.
     */
    public static void e(String tag, Throwable throwable) {
        write(Log.ERROR, tag, "", throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static void error(String tag, Object message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, Throwable throwable) {
        write(Log.ERROR, tag, "", throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        write(Log.ERROR, tag, "", throwable);
    }

    /**
     * The other helpers here use this for caught exceptions; it writes the same output as logError
     * and the Throwable-only forms of e and error.
     */
    public static void logException(String tag, Throwable throwable) {
        write(Log.ERROR, tag, "", throwable);
    }
}
