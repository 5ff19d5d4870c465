/*
 * Keeps a WifiManager system service, looked up once through the application context when the
 * object is built.
 */
package com.tencent.ai.tvsdevice.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiConnUtil {
    private static volatile WifiConnUtil instance = null;
    private WifiManager wifiManager;


    public WifiConnUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
    }
}
