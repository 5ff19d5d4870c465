/*
 * Static helpers over the application's default SharedPreferences. They store the last connected
 * device MAC under a fixed key, and a per-device "card closed" flag keyed by the MAC itself. Each
 * method checks the application context first. Without a context, writes are dropped, getDeviceMac
 * returns its default and isDeviceCardClosed returns false.
 */
package com.tencent.voice.service.layer.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

public class BluetoothDevicesPref {
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private static Context getContext() {
        return AppContext.getApplicationContext();
    }


    public static void saveDeviceMac(String mac) {
        Logger.debug("BluetoothDevicesPref", "saveDeviceMac() called with: value = [" + mac + "]");
        if (getContext() == null) {
            Logger.debug("BluetoothDevicesPref", "saveDeviceMac() context is NULL");
            return;
        }
        Editor editor = getPreferences().edit();
        editor.putString("last_connected_device_mac", mac);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getDeviceMac in this process sees the new value.
        editor.apply();
    }


    public static String getDeviceMac(String defaultMac) {
        if (getContext() == null) {
            Logger.debug("BluetoothDevicesPref", "getDeviceMac() context is NULL");
            return defaultMac;
        }

        // defaultMac comes back when no MAC has been saved yet.
        String mac = getPreferences().getString("last_connected_device_mac", defaultMac);
        Logger.debug("BluetoothDevicesPref", "getDeviceMac() returned: " + mac);
        return mac;
    }

    /**
     * 标记该设备的卡片已关闭
     */
    @SuppressWarnings("unused")
    public static void closeDeviceCard(String mac) {
        Logger.debug("BluetoothDevicesPref", "closeDeviceCard() called with: value = [" + mac + "]");
        if (getContext() == null) {
            Logger.debug("BluetoothDevicesPref", "closeDeviceCard() context is NULL");
            return;
        }
        Editor editor = getPreferences().edit();
        // The MAC string itself is the preference key. The flag is only ever set to true here, and
        // nothing in this class clears it.
        editor.putBoolean(mac, true);
        editor.apply();
    }

    /**
     * 该设备的卡片是否已关闭
     */
    public static boolean isDeviceCardClosed(String mac) {
        Logger.debug("BluetoothDevicesPref", "isDeviceCardClosed() called with: value = [" + mac + "]");
        if (getContext() == null) {
            Logger.debug("BluetoothDevicesPref", "isDeviceCardClosed() context is NULL");
            return false;
        }

        // A MAC that was never closed reads as false.
        boolean isClosed = getPreferences().getBoolean(mac, false);
        Logger.debug("BluetoothDevicesPref", "isDeviceCardClosed() returned: " + isClosed);
        return isClosed;
    }
}
