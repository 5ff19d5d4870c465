package com.tencent.ai.sdk.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Names the active network for the recognition parameters: "none" when it is not connected.
 */
public class NetworkUtil {

    /**
     * "none", "wifi", "mobile", "ethernet" or the type name in lower case.
     */
    public static String getNetworkType(NetworkInfo info) {
        // A null info (no active network) and one that is still connecting both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                // Other types use the system's type name in lower case. String.valueOf turns a
                // null name into "null".
                return String.valueOf(info.getTypeName()).toLowerCase(Locale.US);
        }
    }

    /**
     * The WAP access point name (cmwap, uniwap, ctwap ...) on a mobile network that goes through
     * one, otherwise the network type; "none" without a connection.
     */
    public static String getProxyType(NetworkInfo info) {
        String type = getNetworkType(info);
        // info is not null here, since a null info already gave "none".
        if ("mobile".equals(type) && info.getExtraInfo() != null) {
            String apn = info.getExtraInfo().toLowerCase(Locale.US);
            // Only APN names containing "wap" are returned, e.g. "CMWAP" becomes "cmwap". Other
            // mobile APNs give "mobile".
            if (apn.contains("wap")) {
                return apn;
            }
        }
        return type;
    }

    public static String getSubtypeName(NetworkInfo info) {
        return info == null ? null : info.getSubtypeName();
    }
}
