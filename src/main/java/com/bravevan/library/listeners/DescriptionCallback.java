/*
 * Callback given a device together with a SearchCallback for reporting results.
 */
package com.bravevan.library.listeners;

import org.teleal.cling.c.d.c_2;

public interface DescriptionCallback {
    public void onDescriptionReady(c_2 mediaRender,SearchCallback readyCallback);
}
