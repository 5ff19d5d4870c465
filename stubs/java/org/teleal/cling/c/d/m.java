package org.teleal.cling.c.d;

import java.net.URL;

/**
 * Stand-in for cling's RemoteDeviceIdentity (UPnP library, not served): UDN and description URL.
 */
public class m extends DeviceIdentity {
    private final URL descriptorURL;

    public m(String udn, URL descriptorURL) {
        super(udn);
        this.descriptorURL = descriptorURL;
    }

    /** The URL of the device description. */
    public URL a_6() {
        return descriptorURL;
    }

    @Override
    public String toString() {
        return "(RemoteDeviceIdentity) UDN: " + a() + ", Descriptor: " + descriptorURL;
    }
}
