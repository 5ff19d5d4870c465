/*
 * Supplies the ssid shared by device subclasses, initialised to empty rather than null.
 */
package com.tencent.ai.dobby.manager;

public abstract class DeviceInfoBase {

    public String ssid = "";
}
