package com.tencent.feedback.eup;

import android.content.Context;

/**
 * Stand-in for the maker's crash report SDK (not had): reports nothing; it notes that it was set
 * up and whether it logs.
 */
public class CrashReport {
    private static volatile boolean initialized;
    private static volatile boolean logAble;

    public static void initCrashReport(Context context) {
        initialized = true;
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
