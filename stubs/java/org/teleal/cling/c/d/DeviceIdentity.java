package org.teleal.cling.c.d;

/**
 * Stand-in for cling's DeviceIdentity (UPnP library, not served): the device's UDN.
 */
public class DeviceIdentity {
    private final String udn;

    public DeviceIdentity(String udn) {
        this.udn = udn;
    }

    /** The UDN, e.g. "uuid:...". */
    public String a() {
        return udn;
    }

    @Override
    public String toString() {
        return udn;
    }
}
