package org.teleal.cling.c.d;

/**
 * Stand-in for cling's RemoteDevice (UPnP library, not served): a device found on the network.
 */
public class l extends c_2 {
    private volatile long lastSeen = System.currentTimeMillis();

    public l(m identity, DeviceDetails details) {
        super(identity, details);
    }

    @Override
    public m a() {
        return (m) super.a();
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void seen() {
        lastSeen = System.currentTimeMillis();
    }
}
