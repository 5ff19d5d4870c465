/*
 * Plain data holder with public, mutable fields: four strings and a BluetoothDevice, plus a
 * toString that prints every field on its own tab-indented line.
 */
package com.tencent.ai.tvsdevice.info;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class NetworkConfigInfo implements Serializable {

    public String ssid;
    public BluetoothDevice bluetoothDevice;
    public String configSsid;
    public String configPsk;
    public String token;


    /**
     * Null fields print as the text null, since StringBuilder.append writes that for a null
     * reference.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[NetworkConfigInfo:")
                .append("\n\t").append("ssid=").append(ssid)
                .append("\n\t").append("bluetoothDevice=").append(bluetoothDevice)
                .append("\n\t").append("configSsid=").append(configSsid)
                .append("\n\t").append("configPsk=").append(configPsk)
                .append("\n\t").append("token=").append(token)
                .append("\n]");
        return sb.toString();
    }
}
