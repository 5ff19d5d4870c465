package org.teleal.cling.e;

import org.teleal.cling.c.d.g;
import org.teleal.cling.c.d.l;

/**
 * Stand-in for cling's DefaultRegistryListener (UPnP library, not served): does nothing on each
 * event.
 */
public class a_2 implements h {
    @Override
    public void a(d_2 registry, l device) {
    }

    @Override
    public void a(d_2 registry, g device) {
    }

    /**
     * Empty here; cling passes this on to its deviceAdded hook.
     */
    @Override
    public void b(d_2 registry, l device) {
    }

    @Override
    public void a(d_2 registry, l device, Exception ex) {
    }

    @Override
    public void c(d_2 registry, l device) {
    }
}
