/*
 * Reads the active network from the system ConnectivityManager and sorts it into a small set of
 * int codes, and from those into the names other code uses. All the public lookups go through
 * activeNetwork, which yields null for a missing context or service. So before ContextHolder has a
 * context they all fall back to the no-network answer.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The network the phone is on: getNetworkType(Context) gives NET_NONE, NET_WIFI, NET_2G, NET_3G
 * or NET_4G; getNetworkType() its name ("None", "Wlan", "Mobile").
 */
public final class NetworkUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 4;
    public static final int NET_2G = 8;
    public static final int NET_3G = 16;
    public static final int NET_4G = 17;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Wi-Fi is checked before the subtype, so a Wi-Fi network's subtype never matters.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Every other connected type lands in this switch, and any subtype not listed, unknown
        // ones included, falls to NET_3G; a connected HSPA mobile network, for example, gives 16.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            default:
                return NET_3G;
        }
    }

    public static String getNetworkType() {
        int type = getNetworkType(ContextHolder.getInstance().getContext());
        // The three mobile codes all collapse into "Mobile", so NET_2G (8) and NET_4G (17) both
        // give it.
        return type == NET_NONE ? "None" : type == NET_WIFI ? "Wlan" : "Mobile";
    }

    /** The mobile access point's name in lower case, "" on Wi-Fi or without a network. */
    public static String getApnName() {
        NetworkInfo info = activeNetwork(ContextHolder.getInstance().getContext());
        // Unlike isNetworkConnected, this does not check isConnected, so a mobile network that is
        // still connecting already gives its name.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
            return "";
        }
        // Locale.US keeps the lower-casing the same whatever the device locale is.
        return info.getExtraInfo().toLowerCase(Locale.US);
    }
}
