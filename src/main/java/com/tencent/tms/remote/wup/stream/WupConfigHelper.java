package com.tencent.tms.remote.wup.stream;

import android.content.Context;
import android.content.SharedPreferences;

import qrom.component.wup.base.ContextHolder;

/**
 * The WUP configuration of the process: hands the application context to the WUP component and
 * keeps the check mode read from the "remote_pref" preferences (0 when none is saved).
 */
public class WupConfigHelper {
    /**
     * volatile so a refresh on one thread is seen by readers on others.
     */
    private static volatile int sCheckMode = 0;

    public static void init(Context context) {
        // The WUP component gets the context before the configuration is read.
        ContextHolder.setApplicationContext(context);
        refreshConfig(context);
    }

    public static int loadCheckMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("remote_pref", Context.MODE_PRIVATE);
        return sp.getInt("key_remote_check_mode", 0);
    }

    public static void refreshConfig(Context context) {
        // getCheckMode returns this copy, so a saved change shows only after another refresh.
        sCheckMode = loadCheckMode(context);
    }

    public static int getCheckMode() {
        return sCheckMode;
    }
}
