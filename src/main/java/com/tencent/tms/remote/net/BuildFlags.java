/*
 * Holds process-wide static values. API-level flags are computed once at class load, broadcast
 * action and process names are built from the app package name, and string caches are filled
 * lazily by RemoteUtil.
 */
package com.tencent.tms.remote.net;

import android.os.Build;

public class BuildFlags {


    /**
     * Each sdkBelowN is true when the device API level is under N; none is final.
     */
    public static boolean sdkBelow25 = Build.VERSION.SDK_INT < 25; // Build.VERSION_CODES.N_MR1
    public static boolean sdkBelow23 = Build.VERSION.SDK_INT < 23; // Build.VERSION_CODES.M
    public static boolean sdkBelow22 = Build.VERSION.SDK_INT < 22; // Build.VERSION_CODES.LOLLIPOP_MR1
    public static boolean sdkBelow21 = Build.VERSION.SDK_INT < 21; // Build.VERSION_CODES.LOLLIPOP
    public static boolean sdkBelow19 = Build.VERSION.SDK_INT < 19;
    public static boolean sdkBelow18 = Build.VERSION.SDK_INT < 18;
    public static boolean sdkBelow17 = Build.VERSION.SDK_INT < 17;
    public static boolean sdkBelow16 = Build.VERSION.SDK_INT < 16;
    public static boolean sdkBelow14 = Build.VERSION.SDK_INT < 14;
    public static boolean sdkBelow11 = Build.VERSION.SDK_INT < 11;
    public static boolean sdkBelow9 = Build.VERSION.SDK_INT < 9;

    /**
     * These run during class initialization, before appPackageName's initializer below, so a value
     * that getAppPackageName2 caches here is then reset to "" and reloaded on its next call.
     */
    public static final String tcmServiceProcessName = RemoteUtil.getAppPackageName2() + ":tcm_service";

    public static final String wakeupIntentAction = RemoteUtil.getAppPackageName2() + ".remote.wakeupInterval";

    public static final String checkServiceActiveAction = RemoteUtil.getAppPackageName2() + ".remote.checkServiceActive";

    public static final String guidChangeAction = RemoteUtil.getAppPackageName2() + ".remote.guidchange";


    /**
     * An empty string tells the RemoteUtil getters to load the value again.
     */
    public static String appPackageName = "";
    public static String appKey = "";

    public static String channel = "";

    public static String processName = "";

}
