package com.tencent.mid.sdk.local.store;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the MID stores: record checks, the device's ui and mc codes, and the encoding a
 * store keeps its record in.
 */
final class MidUtils {

    private MidUtils() {
    }

    static boolean isNotEmpty(String value) {
        // Blank strings count as empty, as does null.
        return value != null && value.trim().length() != 0;
    }

    /** A record holds "0" until a mid is set. */
    static boolean isValidMid(String mid) {
        return isNotEmpty(mid) && !"0".equals(mid);
    }

    static void put(JSONObject json, String key, String value) throws JSONException {
        // Empty values leave the key out instead of storing a blank.
        if (isNotEmpty(value)) {
            json.put(key, value);
        }
    }

    static String getUiId(Context context) {
        // Null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getMcCode(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    static String encode(String value) {
        // NO_WRAP keeps the text on one line. The bytes use the platform charset, as in decode.
        return value == null ? null : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
