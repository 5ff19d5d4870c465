package qrom.component.push.base.utils;

/**
 * Debug lines of the push SDK, under the "TCM SDK" tag.
 */
public final class DebugLog {
    /**
     * Goes through LogUtil, so the line appears at debug level.
     */
    public static void d(String message) {
        LogUtil.LogD("TCM SDK", message);
    }
}
