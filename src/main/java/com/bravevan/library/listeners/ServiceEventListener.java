/*
 * Listener for per-device events. It covers a device being found or lost, a numeric status, and a
 * service being found or failing with an exception and description.
 */
package com.bravevan.library.listeners;

import org.teleal.cling.c.b.a_2;
import org.teleal.cling.c.b.b_2;
import org.teleal.cling.c.c.i;

public interface ServiceEventListener {
    public void onDeviceFound(b_2 device);
    public void onDeviceStatus(b_2 device, int status);
    public void onServiceFound(b_2 device, a_2 service,i serviceId);
    public void onServiceFailed(b_2 device, i serviceId, Exception e, String description);
    public void onDeviceLost(b_2 device);

}
