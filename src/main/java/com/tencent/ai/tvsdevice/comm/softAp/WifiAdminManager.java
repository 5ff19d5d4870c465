/*
 * Wraps the system WifiManager to turn Wi-Fi on, scan, read the current connection and join
 * networks by SSID. Scan results are returned with repeated SSIDs dropped and the rest ordered
 * strongest first. To join, a saved configuration with a matching name is enabled. Otherwise a new
 * WifiConfiguration for an open, WEP or WPA network is built, replacing any saved one with the
 * same quoted name, then added and enabled. The system stores SSIDs in double quotes, so names are
 * quoted or stripped of quotes before they are compared.
 */
package com.tencent.ai.tvsdevice.comm.softAp;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiAdminManager {

    private static final String TAG = WifiAdminManager.class.getSimpleName();

    private WifiManager wifiManager;
    public WifiAdminManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * setWifiEnabled is called only when Wi-Fi is off, and its result is not reported.
     */
    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    /**
     * The list from the manager is changed in place and then returned.
     */
    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager.getScanResults();
        removeDuplicateSsids(results);
        sortBySignal(results);
        return results;
    }

    /**
     * Keeps the first result for each SSID and removes later ones. After a removal j steps back,
     * because the next element shifts into index j; A, B, A, A becomes A, B.
     */
    private static void removeDuplicateSsids(List<ScanResult> scanResults) {
        if (scanResults != null) {
            String tempSsid;
            for (int i = 0; i < scanResults.size(); i ++) {
                tempSsid = scanResults.get(i).SSID;
                for (int j = i+1; j < scanResults.size(); j++) {
                    if (scanResults.get(j).SSID.equals(tempSsid)) {
                        scanResults.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Orders strongest signal first. Levels are negative dBm, so compare with lhs -70 and rhs -40
     * gives 30, placing -40 ahead of -70.
     */
    private static void sortBySignal(List<ScanResult> scanResults) {
        if (scanResults != null) {
            Collections.sort(scanResults, new Comparator<ScanResult>() {

                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {
                    return compareLevel(lhs, rhs);
                }

                public int compareLevel(ScanResult lhs, ScanResult rhs) {
                    return rhs.level - lhs.level;
                }

            });
        }
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public String getCurrentSsid() {
        String name = "";
        WifiInfo info = getConnectionInfo();
        if (info != null) {
            // The SSID comes back quoted, and the placeholder for an unreadable name is mapped to
            // empty, as when no network is connected.
            name = info.getSSID().replace("\"", "");
            if (name.equals("<unknown ssid>")) {
                name = "";
            }
        }

        return name;
    }

    public boolean enableNetworkBySsid(String ssid) {
        int netId = -1;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return false;
        }
        // Saved SSIDs are stripped of quotes before comparing; the loop has no break, so the last
        // match wins.
        for (WifiConfiguration configuration : configuredNetworks) {
            if (ssid.equals(configuration.SSID.replace("\"", ""))) {
                netId = configuration.networkId;
            }
        }

        // netId stays -1 when no saved network has this name.
        if (netId == -1) {
            return false;
        }

        // Passing true asks the system to disable the other networks so this one is joined.
        boolean connected = wifiManager.enableNetwork(netId, true);
        Log.d(TAG, "Enable network: " + ssid + " " + netId + " " + connected);
        return connected;
    }

    public boolean addAndEnableNetwork(WifiConfiguration wifiConfiguration) {
        // The id from addNetwork goes straight to enableNetwork, and only enableNetwork's result
        // is returned.
        int netId = wifiManager.addNetwork(wifiConfiguration);
        boolean enabled = wifiManager.enableNetwork(netId, true);

        Log.i(TAG, "addNetwork: " + netId + ", enabled: " + enabled);
        return enabled;
    }

    public WifiConfiguration createConfiguration(String ssid, String pwd, int type) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        // Stored SSIDs are quoted, so the name is wrapped in double quotes.
        configuration.SSID = "\"" + ssid + "\"";

        // Any saved network with the same quoted name is deleted first, so that only the
        // configuration built here is added later.
        WifiConfiguration temp = findConfiguredNetwork(ssid);
        if (temp != null) {

            wifiManager.removeNetwork(temp.networkId);
        }

        // type: 1 = open, 2 = WEP, 3 = WPA/WPA2 PSK
        switch (type) {
            case 1:

                // An open network gets no key management and an empty quoted WEP key.
                configuration.wepKeys[0] = "\"" + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;

                break;
            case 2:
                // WEP: marked hidden, shared-key authentication, with the password as WEP key 0.
                configuration.hiddenSSID = true;
                configuration.wepKeys[0]= "\"" + pwd + "\"";
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
                break;
            case 3:
                // WPA/WPA2 PSK: the passphrase is quoted, and both TKIP and CCMP ciphers are
                // allowed.
                configuration.preSharedKey = "\"" + pwd + "\"";
                configuration.hiddenSSID = true;
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                configuration.status = WifiConfiguration.Status.ENABLED;

                break;
            // Any other type leaves every security set empty after the clears above.
            default:
                break;
        }

        return configuration;
    }

    /**
     * Matches the quoted name exactly and returns the first match. Returns null when nothing
     * matches or the saved list is unavailable.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        WifiConfiguration configuration = null;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration temp : configuredNetworks) {
            if (temp.SSID.equals("\"" + ssid + "\"")) {
                configuration = temp;
                break;
            }
        }

        return configuration;
    }
}
