package org.teleal.cling.c.d;

import java.net.URL;

/**
 * Stand-in for cling's RemoteService (UPnP library, not served): a service and its control URL.
 */
public class o {
    private final l device;
    private final String serviceType;
    private final String serviceId;
    /**
     * Only the control URL is kept here; cling's RemoteService also carries actions, state
     * variables and event URLs.
     */
    private final URL controlURL;

    public o(l device, String serviceType, String serviceId, URL controlURL) {
        this.device = device;
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
    }

    public l getDevice() {
        return device;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public URL getControlURL() {
        return controlURL;
    }
}
