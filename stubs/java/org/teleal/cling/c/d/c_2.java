package org.teleal.cling.c.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for cling's Device (UPnP library, not served): identity, details and services.
 */
public abstract class c_2 {
    private final DeviceIdentity identity;
    private final DeviceDetails details;
    private final List<o> services = new ArrayList<o>();

    protected c_2(DeviceIdentity identity, DeviceDetails details) {
        this.identity = identity;
        this.details = details;
    }

    public DeviceIdentity a() {
        return identity;
    }

    public DeviceDetails a_8() {
        return details;
    }

    public List<o> getServices() {
        return services;
    }

    /**
     * Unlike cling, where a device gets its services when it is built, this stub adds them
     * afterwards.
     */
    public void addService(o service) {
        services.add(service);
    }
}
