/*
 * Builds Android Wi-Fi network configurations and starts a connection to a saved network id
 * through reflection. Both tasks use the WifiManager fetched once from the application context in
 * the constructor. Building a configuration also removes any saved network with the same SSID. The
 * connect step searches WifiManager for a matching method that depends on the API level and
 * invokes it with the id.
 */
package com.tencent.ai.dobby.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.voiceservice.log.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class WifiConnectUtil {
    /**
     * Shared by all methods. It is set only in the constructor, so every call depends on the
     * application instance being available when the object is created.
     */
    private WifiManager wifiManager = null;

    public WifiConnectUtil() {
        // The application context is used, so the manager is not tied to an activity's lifetime.
        wifiManager = (WifiManager) VoiceApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * type 0 builds an open network, 1 a WEP network and 2 a WPA-PSK network; any other type
     * returns a configuration with only the SSID set. The ssid is stored wrapped in quotes, as
     * the lookup below expects, so callers pass the plain network name.
     */
    public WifiConfiguration createWifiConfiguration(String ssid,
            String password, int type) {

        WifiConfiguration wifiConfig = new    WifiConfiguration();
        // The bit sets are cleared so that only the bits set for the chosen type below are
        // enabled.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // Android stores plain-text SSIDs in double quotes, so "Home" is saved as "\"Home\"".
        wifiConfig.SSID = "\"" + ssid + "\"";

        // Any saved network with this SSID is removed now, while the configuration is being built
        // and before the caller has added the new one. The result of removeNetwork is not checked.
        WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        if (type == 0) {
             // Bit 0 of allowedKeyManagement is KeyMgmt.NONE, which gives an open network with no
             // key.
             wifiConfig.allowedKeyManagement.set(0);
        } else if (type == 1) {
            wifiConfig.hiddenSSID = true;
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            // Bits 0 and 1 are AuthAlgorithm.OPEN and SHARED, so both WEP authentication modes are
            // allowed.
            wifiConfig.allowedAuthAlgorithms.set(0);
            wifiConfig.allowedAuthAlgorithms.set(1);
            wifiConfig.allowedKeyManagement.set(0);
            // Transmits with key slot 0, the only slot filled above.
            wifiConfig.wepTxKeyIndex = 0;
        } else if (type == 2) {
            // A quoted value is read as an ASCII passphrase rather than a hex key.
            wifiConfig.preSharedKey = "\""+password+"\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // TKIP and CCMP are both allowed for group and pairwise ciphers, so WPA access points
            // with either cipher match.
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        return wifiConfig;
    }

    /**
     * 判断是否存在已配置的指定ssid信息
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        WifiConfiguration targetWifi = null;
        // getConfiguredNetworks can return null, for example while Wi-Fi is off. The check below
        // then makes the method return null.
        List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
        if (configList != null) {
            for (WifiConfiguration existingConfig : configList) {
                // The saved SSID is compared with the quoted form, matching how
                // createWifiConfiguration stores it. The first match is returned.
                if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                    Logger.log("WifiConnectUtil", "isExist true");
                    return existingConfig;
                }
            }
        }
        return targetWifi;
    }

    /**
     * 连接wifi的反射方法,调用失败时返回null
     */
    public Method connectWifiByReflection(int netId) {
        Method connectMethod = null;
        // On API 17 and above, the method sought is one named "connect" in any letter case whose
        // first parameter is int.
        if (Build.VERSION.SDK_INT >= 17) { // andoid4.2,对应的api 17
            // 方式一、反射connect
            Logger.log("WifiConnectUtil",
                    "connectWifiByReflectMethod road 1");
            Class wifiManagerClass = wifiManager.getClass();
            Method[] methods = wifiManagerClass.getDeclaredMethods();
            // 取最后一个匹配的方法
            for (Method method : methods) {
                if (method.getName()
                        .equalsIgnoreCase("connect")) {
                    Class[] clzArray = method.getParameterTypes();
                    if (clzArray != null && clzArray.length > 0
                            && clzArray[0].getName()
                                    .equalsIgnoreCase("int")) {
                        // There is no break, so if several methods match, the last one in declared
                        // order is used.
                        connectMethod = method;
                    }
                }
            }

            if (null != connectMethod) {
                try {
                    // The method is called with the id and a null second argument. Any exception
                    // thrown by the call makes the method return null.
                    connectMethod.invoke(wifiManager, netId, null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.log("WifiConnectUtil",
                            "connectWifiByReflectMethod Android "
                                    + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
        } else if (Build.VERSION.SDK_INT == 16) { // andoid4.1,对应的api 16
            // Only a log line is written for API 16. connectMethod stays null, so null is
            // returned.
            Logger.log("WifiConnectUtil",
                    "connectWifiByReflectMethod road 2");
        } else if (Build.VERSION.SDK_INT >= 14
                && Build.VERSION.SDK_INT < 16) { // andoid 4.0,对应的api
                                                 // 14/15
            Logger.log("WifiConnectUtil",
                    "connectWifiByReflectMethod road 3");
            Class wifiManagerClass = wifiManager.getClass();
            Method[] methods = wifiManagerClass.getDeclaredMethods();
            // 取最后一个匹配的方法
            for (Method method : methods) {
                // On API 14 and 15 the method sought is "connectNetwork", again taking an int
                // first parameter.
                if (method.getName().equalsIgnoreCase("connectNetwork")) {
                    Class[] clzArray = method.getParameterTypes();
                    if (clzArray != null && clzArray.length > 0
                            && clzArray[0].getName().equalsIgnoreCase("int")) {
                        connectMethod = method;
                    }
                }
            }

            if (null != connectMethod) {
                try {
                    // Here the id is passed as the only argument.
                    connectMethod.invoke(wifiManager, netId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Logger.log("WifiConnectUtil",
                            "connectWifiByReflectMethod Android "
                                    + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
        }
        // A non-null result means a matching method was found and its call did not throw. Null
        // means none was found, the call failed, or the API level is below 14 or equal to 16.
        return connectMethod;
    }
}
