/*
 * Holds a device's product id and guid; toString prints both fields.
 */
package com.tencent.ai.tvs.alarm;

public class AlarmDeviceInfo {
    public String productId;
    public String guid;

    @Override
    public String toString() {
        return "DeviceInfo=productId[" + this.productId + "]guid[" + this.guid + "]";
    }
}
