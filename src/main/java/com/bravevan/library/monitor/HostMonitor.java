/*
 * Starts and stops a daemon HostPinger thread. stop cancels the pinger's timer and executor and
 * drops the reference, so a later start creates a new pinger.
 */
package com.bravevan.library.monitor;

import java.util.concurrent.ConcurrentHashMap;

public class HostMonitor {
	private HostPinger pinger;
	public static ConcurrentHashMap<String,String> cache = new ConcurrentHashMap<String,String>();
	
	public HostMonitor() {
	}
	
	public void start() {
		startPinger();
	}
	
	public void stop() {
		stopPinger();
	}
	
	
	private void startPinger() {
		pinger = new HostPinger();
		pinger.setDaemon(true);
		pinger.start();
	}

	private void stopPinger() {
		if(pinger != null) {
			// Cancelling stops the timer and shuts down the ping thread pool.
			pinger.cancelPolling();
			pinger = null;
		}
	}

}
