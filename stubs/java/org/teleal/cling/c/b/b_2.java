package org.teleal.cling.c.b;

import org.teleal.cling.c.d.o;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for cling's GENASubscription (UPnP library, not served): the subscribed service and the
 * last values of its evented state variables.
 */
public class b_2 {
    private final o service;
    private final Map<String, Object> currentValues = new LinkedHashMap<String, Object>();

    public b_2(o service) {
        this.service = service;
    }

    public o getService() {
        return service;
    }

    /** The current values by state variable name. */
    public Map<String, Object> a_9() {
        return currentValues;
    }
}
