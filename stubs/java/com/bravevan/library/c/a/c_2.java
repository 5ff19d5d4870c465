package com.bravevan.library.c.a;

import org.teleal.cling.c.d.o;

import java.util.List;

/**
 * Stand-in for the UPnP library's service lookup (not served).
 */
public class c_2 {
    /** The device's first service, or null when it has none. */
    public static o c(org.teleal.cling.c.d.c_2 device) {
        List<o> services = device.getServices();
        return services.isEmpty() ? null : services.get(0);
    }
}
