package com.tencent.halley;

import android.content.Context;

import com.tencent.halley.common.HalleyInitException;

/**
 * Stand-in for the maker's Halley download SDK (not had): init checks its arguments and keeps the
 * application context.
 */
public class Halley {
    private static Context appContext;

    public static synchronized void init(Context context, String vendor, String appId, String uuid, String channel, String extra)
            throws HalleyInitException {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new HalleyInitException("context and app id are required");
        }
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
