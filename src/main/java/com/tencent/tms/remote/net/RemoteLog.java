/*
 * Logging entry points that forward to writeLog and writeError, whose bodies are empty, so nothing
 * is recorded.
 */
package com.tencent.tms.remote.net;

public class RemoteLog {

    public static void log(String tag, String message) {
        writeLog(tag, message);
    }

    public static void logError(String tag, Throwable e) {
        writeError(tag, e);
    }

    public static void writeLog(String tag, String message) {
    }

    public static void writeError(String tag, Throwable error) {
    }
}
