/*
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED intent, and reads or writes the
 * system screen brightness setting. registerReceiver with a null receiver returns that intent
 * without registering anything. getBatteryStatus returns null when AppContext has no context or
 * when no battery intent is available.
 */
package com.tencent.ai.voiceservice.log;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Battery level and charge time from the system's sticky battery broadcast, and the screen
 * brightness setting (0..255).
 */
public class BatteryUtil {

    public static class BatteryStatus {
        public int level;
        public long chargeTimeSeconds;
    }

    public static BatteryStatus getBatteryStatus() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        BatteryStatus status = new BatteryStatus();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the level to a percentage: level 45 on scale 50 gives 90. A missing level with
        // the default scale stays -1 (-1*100/100), and a scale of zero or below keeps the raw
        // level.
        status.level = scale > 0 ? level * 100 / scale : level;
        // computeChargeTimeRemaining exists from API 28 on; below that, or without a manager,
        // chargeTimeSeconds stays 0. Its -1 for "no estimate" also becomes 0 through integer
        // division by 1000.
        if (Build.VERSION.SDK_INT >= 28) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                status.chargeTimeSeconds = manager.computeChargeTimeRemaining() / 1000L;
            }
        }
        return status;
    }

    public static int getBrightness(Context context) {
        // Returns 0 when the brightness setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void setBrightness(Context context, int value) {
        try {
            // Clamps to 0..255, so 300 writes 255 and -5 writes 0. Writing system settings needs
            // the write-settings permission, and a refusal is logged rather than thrown.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    Math.max(0, Math.min(255, value)));
        } catch (Exception e) {
            Logger.logException("BatteryUtil", e);
        }
    }
}
