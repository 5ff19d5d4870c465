/*
 * Builds the QUA once per process and caches it in a static field, so later calls return the same
 * string whatever context they pass. The fields are joined as key=value pairs separated by
 * ampersands, and the channel and license ids come from the manifest meta-data through
 * readMetaData.
 */
package qrom.component.wup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import qrom.component.log.QRomLog;

/**
 * Builds the QUA (the client's identity string sent with WUP requests) from the package and
 * device; the license code, its id and the channel id come from the application's meta-data
 * (keys LC, LCID, CHID), empty when not set.
 */
public class QRomQuaFactory {
    private static final String TAG = "QRomQuaFactory";
    private static String sQua;

    /**
     * Synchronized so that concurrent first calls build and store the string only once.
     */
    public static synchronized String buildQua(Context context) {
        if (sQua != null) {
            return sQua;
        }
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            QRomLog.e(TAG, "buildQua: " + e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen size is written as width_height in pixels; for example, 1080 by 1920 gives
        // RL=1080_1920.
        sQua = "QV=3"
                + "&PL=ADR"
                + "&PR=" + context.getPackageName()
                + "&PP=" + context.getPackageName()
                + "&VE=" + versionName
                + "&VN=" + versionCode
                + "&CO=SYS"
                + "&COVN=" + Build.VERSION.RELEASE
                + "&RL=" + metrics.widthPixels + "_" + metrics.heightPixels
                + "&MO=" + Build.MODEL
                + "&VC=" + Build.MANUFACTURER
                + "&RV=" + Build.BRAND + "." + Build.VERSION.INCREMENTAL
                + "&OS=" + Build.VERSION.SDK_INT
                + "&CHID=" + getCurCHID(context)
                + "&LCID=" + getLCID(context);
        return sQua;
    }

    public static String getLC(Context context) {
        return readMetaData(context, "LC");
    }

    public static String getLCID(Context context) {
        return readMetaData(context, "LCID");
    }

    public static String getCurCHID(Context context) {
        return readMetaData(context, "CHID");
    }

    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle or key gives an empty string; other values go through
            // String.valueOf, so an integer 1001 becomes the text 1001.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            // Lookup errors are logged and also read as empty.
            QRomLog.e(TAG, "readMetaData " + key + ": " + e);
            return "";
        }
    }
}
