package com.tencent.feedback.eup;

import android.content.Context;

import com.tencent.beacon.upload.UploadHandleListener;

/**
 * Stand-in for the maker's crash report SDK (not had): reports nothing; it notes that it was set
 * up and whether it logs.
 */
public class CrashReport {
    private static volatile boolean initialized;
    private static volatile boolean logAble;

    private static volatile CrashHandleListener handleListener;
    private static volatile boolean reportAble = true;
    private static volatile String userId;
    private static final CrashStrategyBean runtimeStrategy = new CrashStrategyBean();

    public static void initCrashReport(Context context) {
        initialized = true;
    }

    public static void initCrashReport(Context context, CrashHandleListener listener, UploadHandleListener uploadListener,
                                       boolean isUploadProcess, CrashStrategyBean strategy) {
        handleListener = listener;
        initialized = true;
    }

    public static void setCrashReportAble(boolean able) {
        reportAble = able;
    }

    public static CrashStrategyBean getCrashRuntimeStrategy() {
        return runtimeStrategy;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    /**
     * Handles a caught exception as the SDK would a crash: the listener is told of the start, asked
     * for its extra message and told of the end; nothing is uploaded. False when not set up.
     */
    public static boolean handleCatchException(Thread thread, Throwable exception, String message, byte[] extraData) {
        CrashHandleListener listener = handleListener;
        if (!initialized || !reportAble || exception == null) {
            return false;
        }
        if (listener != null) {
            listener.onCrashHandleStart(false);
            listener.getCrashExtraMessage(false, exception.getClass().getName(), message, android.util.Log.getStackTraceString(exception), 0, System.currentTimeMillis());
            listener.onCrashHandleEnd(false);
        }
        return true;
    }

    public static void initNativeCrashReport(Context context, String tombDirectory, boolean enabled) {
    }

    public static void setLogAble(boolean logAble, boolean logNative) {
        CrashReport.logAble = logAble;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
