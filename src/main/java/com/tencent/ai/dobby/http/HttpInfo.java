/*
 * Static accessors for request metadata (app id, user agent, guid, QUA, platform, channel, SDK and
 * OS version), each forwarding to one shared HttpInfoProvider. When no provider is held, each
 * returns an empty string instead of null, so callers can concatenate the result directly.
 */
package com.tencent.ai.dobby.http;

public class HttpInfo {

    /**
     * Supplies the values for the matching static getters; the result of each method is returned
     * unchanged, including null.
     */
    public interface HttpInfoProvider {
        String getAppId();
        String getUserAgent();
        String getGuid();
        String getQua();
        String getPlatform();
        String getChannel();
        String getSdkVersion();
        String getOsVersion();
    }

    /**
     * Read by every getter on each call, so replacing it takes effect on the next lookup.
     */
    private static HttpInfoProvider provider;

    public static String getAppId() {
        if (provider != null) {
            return provider.getAppId();
        }
        return "";
    }

    public static String getUserAgent() {
        if (provider != null) {
            return provider.getUserAgent();
        }
        return "";
    }

    public static String getGuid() {
        if (provider != null) {
            return provider.getGuid();
        }
        return "";
    }

    public static String getQua() {
        if (provider != null) {
            return provider.getQua();
        }
        return "";
    }

    public static String getPlatform() {
        if (provider != null) {
            return  provider.getPlatform();
        }
        return "";
    }

    public static String getChannel() {
        if (provider != null) {
            return provider.getChannel();
        }
        return "";
    }

    public static String getSdkVersion() {
        if (provider != null) {
            return provider.getSdkVersion();
        }
        return "";
    }

    public static String getOsVersion() {
        if (provider != null) {
            return provider.getOsVersion();
        }
        return "";
    }

    private static String cachedValue;
    private static byte[] cachedBytes;
}
