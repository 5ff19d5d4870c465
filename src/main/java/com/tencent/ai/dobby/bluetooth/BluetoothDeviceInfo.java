/*
 * Describes one discovered Bluetooth device built from a broadcast Intent: the BluetoothDevice,
 * its BluetoothClass, the broadcast name, the signal strength and an int type. Identity is the
 * device's hardware address, which equals uses, so ConversationDataManager's de-duplication
 * collapses repeated broadcasts for the same device.
 */
package com.tencent.ai.dobby.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 蓝牙信息类
 */

public class BluetoothDeviceInfo {

    private String name;
    /**
     * Stays 2 until setType is called; fromIntent never sets it.
     */
    private int type = 2;
    private short rssi;
    private android.bluetooth.BluetoothClass deviceClass;
    private android.bluetooth.BluetoothDevice device;

    /**
     * 从蓝牙广播的Intent中解析设备信息
     */

    public static BluetoothDeviceInfo fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A missing extra gives a null device, class or name. A null device makes getAddress and
        // getDisplayName return null and equals return false.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        BluetoothClass deviceClass = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
        String name = intent.getStringExtra((BluetoothDevice.EXTRA_NAME));
        // Short.MIN_VALUE marks a broadcast without an RSSI extra.
        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
        BluetoothDeviceInfo info = new BluetoothDeviceInfo();
        info.setDevice(device);
        info.setDeviceClass(deviceClass);
        info.setName(name);
        info.setRssi(rssi);
        return info;
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    /**
     * Return Address or devicename
     */
    public String getDisplayName(){
        // Reads the name from the BluetoothDevice, not from the stored name field. A null or empty
        // name falls back to the address, and without a device the result is null.
        if(device == null){
            return null;
        }
        String displayName = device.getName();
        if(TextUtils.isEmpty(displayName)){
            displayName = getAddress();
        }
        return displayName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothClass getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(BluetoothClass deviceClass) {
        this.deviceClass = deviceClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(short rssi) {
        this.rssi = rssi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设备的唯一性在address自身
     */
    @Override
    public boolean equals(Object o) {
        // An info without an address never equals anything, not even itself. Otherwise two infos
        // match when their address strings are equal, whatever their name, class or RSSI.
        if(o == null || getAddress() == null){
            return false;
        }
        if (o instanceof BluetoothDeviceInfo) {
            return getAddress().equals(((BluetoothDeviceInfo) o).getAddress());
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("BluetoothDevice: ");
        buffer.append("[");
        if (device == null) {
            buffer.append("null");
        } else {
            buffer.append(device.getName());
            buffer.append(", ");
            buffer.append(device.getAddress());

            buffer.append(", bondState: ");
            int stateInt = device.getBondState();
            buffer.append(stateInt);
            buffer.append("(");
            // The numeric bond state is followed by its constant name, for example
            // 12(BOND_BONDED); an unknown value leaves empty parentheses.
            switch (stateInt) {
                case BluetoothDevice.BOND_NONE:
                    buffer.append("BOND_NONE");
                    break;
                case BluetoothDevice.BOND_BONDING:
                    buffer.append("BOND_BONDING");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    buffer.append("BOND_BONDED");
                    break;
                default:
                    break;
            }
            buffer.append(")");
        }
        buffer.append("]");
        buffer.append(", BluetoothClass: ");
        if(deviceClass == null){
            buffer.append(" null");
        } else {
            buffer.append(deviceClass);
            buffer.append(", MajorDeviceClass: ");
            buffer.append(deviceClass.getMajorDeviceClass());
        }

        buffer.append(", ");
        buffer.append("mName: ").append(name);
        buffer.append(", ");
        buffer.append("mRssi: ").append(rssi);
        return buffer.toString();
    }
}
