/*
 * Describes one device with identity, uuid, name and mode fields on top of the inherited ssid, and
 * keeps equality and hashing tied to the ssid alone, so sets and maps treat entries with the same
 * ssid as one device even when their other fields differ.
 */
package com.tencent.ai.dobby.manager;

import android.text.TextUtils;

public class DeviceInfo extends DeviceInfoBase {

    public String identity;
    public String uuid;

    /**
     * Starts as an empty string rather than null, while identity, uuid and deviceName start as
     * null.
     */
    public String deviceOem = "";
    public int devicePattern;
    public int scanType = 0;

    public String deviceName;

    /**
     * Two devices are equal when their ssid matches, whatever the other fields hold; hashCode is
     * overridden to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DeviceInfo) {
            DeviceInfo info = (DeviceInfo) o;
            return TextUtils.equals(ssid, info.ssid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null ssid hashes to 0, and TextUtils.equals treats two null ssids as equal, so such
        // devices stay consistent with equals.
        return ssid == null ? 0 : ssid.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("identity: ").append(identity);
        sb.append(", uuid: ").append(uuid);
        sb.append(", deviceOEM: ").append(deviceOem);
        sb.append(", ssid: ").append(ssid);
        sb.append(", devicePattern: ").append(devicePattern);
        sb.append(", scanType: ").append(scanType);
        sb.append(", mDeviceName: ").append(deviceName);
        return sb.toString();
    }
}
