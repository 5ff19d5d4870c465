package org.teleal.cling.c.d;

/**
 * Stand-in for cling's LocalDevice (UPnP library, not served): a device this app would serve.
 */
public class g extends c_2 {
    public g(DeviceIdentity identity, DeviceDetails details) {
        super(identity, details);
    }
}
