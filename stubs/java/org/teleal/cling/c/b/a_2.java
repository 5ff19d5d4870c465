package org.teleal.cling.c.b;

/**
 * Stand-in for cling's CancelReason of an event subscription (UPnP library, not served).
 */
public enum a_2 {
    RENEWAL_FAILED,
    DEVICE_WAS_REMOVED
}
