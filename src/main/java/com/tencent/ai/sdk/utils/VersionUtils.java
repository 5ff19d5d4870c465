package com.tencent.ai.sdk.utils;

/**
 * SDK version as put into the QUA: the full version string and the version number alone.
 */
public class VersionUtils {

    public static String getVersion() {
        return BuildConfig.getVersion();
    }

    /**
     * Only the version number, unlike the full string from getVersion.
     */
    public static String getVersionNum() {
        return BuildConfig.ANDROID_VERSION;
    }
}
