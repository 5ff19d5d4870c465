/*
 * Static helpers for network availability, locale checks and app identity. Package name, app key
 * and channel come from a configuration class loaded by reflection and are cached in BuildFlags
 * statics, where an empty value makes the next call load again. The process name comes from the
 * framework's current activity thread.
 */
package com.tencent.tms.remote.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tms.QubeCommonBaseConfig;

import java.util.Locale;

import qrom.component.log.QRomLog;

public class RemoteUtil {

    /**
     * Returns false for a null context or when no active network is connected, but true if the
     * system query throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public static String getAppPackageName2() {
        if (!HexUtil.isEmpty(BuildFlags.appPackageName)) {
            return BuildFlags.appPackageName;
        }
        initAppInfoByAppConfig();
        return BuildFlags.appPackageName;
    }

    public static String getAppKey2() {
        if (!HexUtil.isEmpty(BuildFlags.appKey)) {
            return BuildFlags.appKey;
        }
        initAppInfoByAppConfig();
        return BuildFlags.appKey;
    }

    public static String getChannel() {
        if (!HexUtil.isEmpty(BuildFlags.channel)) {
            return BuildFlags.channel;
        }

        // Unlike the package and key getters, this reads the config directly and leaves the cache
        // unchanged when no config is available.
        QubeCommonBaseConfig config = getBaseConfig();
        if (config != null) {
            BuildFlags.channel = config.getChannel();
        }

        return BuildFlags.channel;
    }

    public static String getProcessName2() {
        if (!HexUtil.isEmpty(BuildFlags.processName)) {
            return BuildFlags.processName;
        }
        try {
            // Uses the hidden ActivityThread API; on failure the cache stays as it was, so the
            // next call tries again.
            BuildFlags.processName = android.app.ActivityThread.currentActivityThread().getProcessName();
        } catch (Exception e) {
        }
        return BuildFlags.processName;
    }

    private static void initAppInfoByAppConfig() {
        try {
            // Both values are set together from one config; on an exception both become null,
            // which the getters then return.
            if (null != getBaseConfig()) {
                BuildFlags.appPackageName = getBaseConfig().getAppPackageName();
                BuildFlags.appKey = getBaseConfig().getAppKey();
            }
        } catch (Exception e) {
            BuildFlags.appPackageName = null;
            BuildFlags.appKey = null;
            QRomLog.w("RemoteUtil", "initAppInfoByAppConfig -> err msg : " + e.getMessage());
        }
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A null locale counts as Chinese, as does any locale whose language is "zh", which
        // already covers the CHINA, CHINESE and TAIWAN comparisons.
        boolean isChineseLocale = locale == null || "zh".equalsIgnoreCase(locale.getLanguage()) || Locale.CHINA.equals(locale)
                || Locale.CHINESE.equals(locale) || Locale.TAIWAN.equals(locale) || locale == null;
        return isChineseLocale;
    }

    private static QubeCommonBaseConfig baseConfig;

    private static QubeCommonBaseConfig getBaseConfig() {
        try {
            // Instantiates the config class by name once under a class lock; if that fails the
            // field stays null and the next call tries again.
            synchronized (RemoteUtil.class) {
                if (null == baseConfig) {
                    baseConfig = (QubeCommonBaseConfig) Class.forName("qrom.component.config.QubeCommonConfig").newInstance();
                }
            }
        } catch (Exception e) {
        }
        return baseConfig;
    }
}
