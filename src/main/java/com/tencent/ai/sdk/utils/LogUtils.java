/*
 * Static logging front end: each level method passes a one-letter level, a tag and the message to
 * ContextHolder. Only errorWithThrowable passes a throwable. The output switches are forwarded the
 * same way, and getStackTrace formats a throwable with android.util.Log.
 */
package com.tencent.ai.sdk.utils;

import android.util.Log;

import com.tencent.ai.sdk.log.ContextHolder;

/**
 * Sends every level to the ContextHolder singleton, which decides whether to write to console,
 * file or both.
 */
public class LogUtils {

    public static void verbose(String tag, String content) {
        ContextHolder.getInstance().log('v', tag, content, null);
    }

    public static void debug(String tag, String content) {
        ContextHolder.getInstance().log('d', tag, content, null);
    }

    /**
     * Takes no tag; every info line is logged under the fixed tag "AISDK".
     */
    public static void info(String content) {
        ContextHolder.getInstance().log('i', "AISDK", content, null);
    }

    public static void warn(String tag, String content) {
        ContextHolder.getInstance().log('w', tag, content, null);
    }

    public static void error(String tag, String content) {
        ContextHolder.getInstance().log('e', tag, content, null);
    }

    public static void errorWithThrowable(String tag, String content, Throwable tr) {
        ContextHolder.getInstance().log('e', tag, content, tr);
    }

    public static String getStackTrace(Throwable ex) {
        return Log.getStackTraceString(ex);
    }

    /**
     * The switch changes the shared ContextHolder instance, so it affects every caller that logs
     * through it.
     */
    public static void setConsoleEnabled(boolean debugFlag) {
        ContextHolder.getInstance().setConsoleEnabled(debugFlag);

    }

    public static void setFileEnabled(boolean fileFlag) {
        ContextHolder.getInstance().setFileEnabled(fileFlag);
    }


}
