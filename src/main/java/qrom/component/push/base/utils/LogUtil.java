/*
 * Thin static wrappers that send the push SDK's log lines to the Android log at debug, info,
 * warning or error level.
 */
package qrom.component.push.base.utils;

import android.util.Log;

/**
 * The push SDK's log lines, written to the Android log.
 */
public final class LogUtil {
    public static void LogD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LogI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LogW(String tag, Throwable error) {
        Log.w(tag, error);
    }

    public static void LogE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LogE(String tag, Throwable error) {
        // The throwable's string form becomes the message, and its stack trace follows.
        Log.e(tag, String.valueOf(error), error);
    }

    public static void printHexString(String prefix, byte[] data) {
        // A null array is logged as the word null instead of as hex.
        Log.d("TCM SDK", prefix + (data == null ? "null" : com.tencent.tms.remote.net.HexUtil.toHex(data)));
    }
}
