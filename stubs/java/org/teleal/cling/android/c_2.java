package org.teleal.cling.android;

import org.teleal.cling.b.b_2;
import org.teleal.cling.e.d_2;

/**
 * Stand-in for cling's AndroidUpnpService (UPnP library, not served): what the bound service
 * hands out.
 */
public interface c_2 {
    /** The control point. */
    b_2 a();

    /** The registry. */
    d_2 a_5();
}
