package org.teleal.cling.c.d;

/**
 * Stand-in for cling's DeviceDetails (UPnP library, not served).
 */
public class DeviceDetails {
    private final String friendlyName;
    private final String serialNumber;

    public DeviceDetails(String friendlyName, String serialNumber) {
        this.friendlyName = friendlyName;
        this.serialNumber = serialNumber;
    }

    /** The friendly name. */
    public String d() {
        return friendlyName;
    }

    /** The serial number. */
    public String e() {
        return serialNumber;
    }
}
