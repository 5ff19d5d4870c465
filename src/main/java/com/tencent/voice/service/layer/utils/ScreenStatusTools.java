/*
 * Decides whether the screen is on and logs each step. On API 20 and later it checks every
 * display's state; before that it asks PowerManager.
 */
package com.tencent.voice.service.layer.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.tencent.ai.voiceservice.log.Logger;

/**
 * 屏幕状态工具类
 * <p/>
 */
public final class ScreenStatusTools {
    /**
     * 屏幕是否亮着
     * 返回true，表示至少有一个显示屏不处于关闭状态；context为null时返回true
     */
    public static boolean isScreenOn(Context context) {

        Logger.log("PhoneStatusTools", "isScreenOn() called with: context = [" + context + ']');
        if (context == null) {
            return true;
        }

        boolean result = false;

        // Display.getState exists only from API 20, hence the version split.
        if (Build.VERSION.SDK_INT >= 20) {
            DisplayManager mgr = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            final Display[] displays = mgr.getDisplays();
            // The loop never breaks, so every display is logged. Any state other than STATE_OFF,
            // such as a dozing display, counts as on, and zero displays give false.
            for (Display display : displays) {
                Logger.log("PhoneStatusTools", "isScreenOn() called with: display = [" + display + ']');
                Logger.log("PhoneStatusTools", "isScreenOn() called with: display.getState = [" + display.getState() + ']');
                if (display.getState() != Display.STATE_OFF) {
                    result = true;
                }
            }
            Logger.log("PhoneStatusTools", "isScreenOn() returned: " + result);
            return result;
        } else {
            // Older versions use PowerManager.isScreenOn as a single answer for the whole device.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            result = pm.isScreenOn();
            Logger.log("PhoneStatusTools", "isScreenOn() returned: " + result);
            return result;
        }
    }

}
