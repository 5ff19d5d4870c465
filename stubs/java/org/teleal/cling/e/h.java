package org.teleal.cling.e;

import org.teleal.cling.c.d.g;
import org.teleal.cling.c.d.l;

/**
 * Stand-in for cling's RegistryListener (UPnP library, not served).
 */
public interface h {
    /** A remote device's discovery started. */
    void a(d_2 registry, l device);

    /** A local device was added. */
    void a(d_2 registry, g device);

    /** A remote device was added. */
    void b(d_2 registry, l device);

    /** A remote device's discovery failed. */
    void a(d_2 registry, l device, Exception ex);

    /** A remote device was removed. */
    void c(d_2 registry, l device);
}
