/*
 * Log helpers that write push messages under one fixed tag, each prefixed with "Push :".
 */
package qrom.component.push.base.utils;

public final class TcmLog {
    public static void info(String message) {
        LogUtil.LogI("TCM SDK", "Push :" + message);
    }

    public static void error(String message) {
        String str = "TCM SDK";
        LogUtil.LogE(str, "Push :" + message);
    }
}
