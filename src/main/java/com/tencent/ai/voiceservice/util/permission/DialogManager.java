/*
 * Checks whether the app already holds a permission and reports the answer to the callback at
 * once, on the calling thread, without showing any dialog; one shared instance serves every
 * caller.
 */
package com.tencent.ai.voiceservice.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

/**
 * Asks whether the app holds a permission before a scene acts on it, and tells the callback.
 */
public class DialogManager {

    private static final DialogManager instance = new DialogManager();

    public interface ActionCallback {
        void onGranted();

        void onDenied();
    }

    public static DialogManager getInstance() {
        return instance;
    }

    public void requestPermission(String permission, String purpose, ActionCallback callback) {
        Context context = AppContext.getContext();
        // With no application context the permission counts as denied.
        boolean granted = context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        Logger.info("DialogManager", "requestPermission " + permission + " for " + purpose + ": " + granted);
        // The check and its log line happen even when nobody listens for the result.
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
