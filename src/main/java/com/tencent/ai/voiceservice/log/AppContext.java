/*
 * Holds process-wide static state: the context and app key handed in at start-up, and two tables
 * of boolean and int switches. Several getters are aliases that return the same context or package
 * name, and they return null until setContext has been called. Only the switch tables are guarded
 * by the class lock; the context and key are plain static fields.
 */
package com.tencent.ai.voiceservice.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The application context and the app key given to TVSApi.init, and the switches set through
 * TVSApi.setBooleanConfig/setIntConfig (e.g. "enable_bg_recognize").
 */
public class AppContext {

    private static Context context;
    private static String appKey;
    private static final Map<String, Boolean> booleanConfigs = new HashMap<>();
    private static final Map<String, Integer> intConfigs = new HashMap<>();

    public static void setContext(Context appContext) {
        // Keeps the application context whenever the given context has one, so an Activity passed
        // in is not held for the life of the process; passing null clears the field.
        context = appContext == null ? null : appContext.getApplicationContext() != null
                ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public static String getBusinessName() {
        return getPackageName();
    }

    public static String getSessionTag() {
        return getPackageName();
    }

    public static synchronized void setBooleanConfig(String flag, boolean value) {
        booleanConfigs.put(flag, value);
    }

    public static synchronized void setIntConfig(String flag, int value) {
        intConfigs.put(flag, value);
    }

    public static synchronized boolean getBoolean(String flag) {
        Boolean value = booleanConfigs.get(flag);
        // A flag that was never set reads as false, the same as one set to false.
        return value != null && value;
    }

    public static boolean isEnabled(String flag) {
        return getBoolean(flag);
    }

    public static boolean isFeatureEnabled(String flag) {
        return getBoolean(flag);
    }

    public static synchronized int getInt(String flag, int defaultValue) {
        // An unset flag returns defaultValue: getInt("x", 3) gives 3 until setIntConfig("x", 5) is
        // called, and 5 after that.
        Integer value = intConfigs.get(flag);
        return value == null ? defaultValue : value;
    }
}
