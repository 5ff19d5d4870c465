package com.tencent.tms.state.flashlight;

import android.content.Context;
import android.content.Intent;

/**
 * Whether the torch is on; a change is told to the app's receivers by broadcast.
 */
public class FlashlightState {

    public static final String ACTION_FLASHLIGHT_CHANGED = "com.tencent.tms.state.flashlight.CHANGED";
    public static final String EXTRA_ON = "on";

    private static FlashlightState instance;

    private volatile boolean on;

    /**
     * Created on first use under the class lock.
     */
    public static synchronized FlashlightState getInstance() {
        if (instance == null) {
            instance = new FlashlightState();
        }
        return instance;
    }

    public void setOn(boolean on) {
        // Does not broadcast; notifyChanged sends the current value.
        this.on = on;
    }

    public void notifyChanged(Context context) {
        Intent intent = new Intent(ACTION_FLASHLIGHT_CHANGED);
        // The package limits the broadcast to this app's receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ON, on);
        context.sendBroadcast(intent);
    }
}
