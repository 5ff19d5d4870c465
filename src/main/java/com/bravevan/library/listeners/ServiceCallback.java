/*
 * Callback that receives a device along with a ServiceEventListener.
 */
package com.bravevan.library.listeners;

import org.teleal.cling.c.d.c_2;

public interface ServiceCallback {
	public void onDeviceListening(c_2 device, ServiceEventListener ServiceEventListener);
}
