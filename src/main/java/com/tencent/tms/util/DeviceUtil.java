package com.tencent.tms.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Facts about the device: its make (for torch quirks), identifiers, memory and screen state.
 */
public class DeviceUtil {
    public static boolean isMotorola;
    public static boolean isMotorolaOther;
    public static boolean isHtc;
    public static boolean forceFlashModeOn;

    static {
        // The flags are set once at class load; initialize may be called again to reread them.
        initialize();
    }

    /**
     * Reads the make and model into the flags above.
     */
    public static void initialize() {
        // String.valueOf turns a null field into "null", so toLowerCase cannot throw.
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase();
        String model = String.valueOf(Build.MODEL).toLowerCase();
        // For example, "Motorola" with model "ME525" sets isMotorola; any other Motorola model
        // sets isMotorolaOther, never both.
        isMotorola = manufacturer.contains("motorola") && (model.startsWith("mb") || model.startsWith("me"));
        isMotorolaOther = manufacturer.contains("motorola") && !isMotorola;
        isHtc = manufacturer.contains("htc");
        forceFlashModeOn = manufacturer.contains("samsung") || manufacturer.contains("meizu");
    }

    /**
     * The IMEI, or "" when the phone service refuses it.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony == null ? null : telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    /**
     * The IMEI, else the Android id.
     */
    public static String getDeviceIdentifier(Context context) {
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            // Used only when there is no IMEI; a null Android id becomes "".
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The app's heap limit in MB.
     */
    public static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * Total memory in KB (MemTotal of /proc/meminfo), 0 when it can't be read.
     */
    public static int getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line = reader.readLine();
                // Only the first line, MemTotal, is read, with every non-digit stripped:
                // "MemTotal:  3809036 kB" gives 3809036.
                return line == null ? 0 : Integer.parseInt(line.replaceAll("\\D+", ""));
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Available memory in KB.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is in bytes.
        return info.availMem / 1024;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this list holds only the app's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Only the class name is compared, not the package.
                if (service.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A large or extra large screen.
     */
    public static boolean isTablet() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The screen size bits of the system configuration; LARGE and XLARGE are the values at or
        // above LARGE.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
