/*
 * Thread that, once started, sets up a timer. Every 5 seconds, while the app is in the foreground,
 * the timer takes each registry device and looks up its host. It queues a ping of that host on a
 * pool of 10 threads. When a host answers within 3 seconds, the device's a() value is passed to
 * the registry's a method and the result is logged. Exceptions are caught at each step, so one bad
 * device does not stop a round.
 */
package com.bravevan.library.monitor;

import android.util.Log;

import com.bravevan.library.app.WiimuUpnpApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.c.d.l;
import org.teleal.cling.c.d.m;

public class HostPinger extends Thread {
	
	private Timer pollTimer ;
	private ExecutorService pingExecutor = Executors.newFixedThreadPool(10);
	
	public HostPinger() {
		
	}

	@Override
	public void run() {
		// run returns right after scheduling. Polling happens on the Timer's own thread, not on
		// this one.
		schedulePolling();
	}

	private void schedulePolling() {
		pollTimer = new Timer();
		// The first poll fires at once, then every 5 s. Exceptions are caught so the Timer thread
		// keeps running.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(WiimuUpnpApplication.instance.isAppOnForeground()) {
					try	{
						pingAllDevices();
					}
					catch (Exception ex) {}
				}
			}
		}, 0, 5000);
	}
	
	private void pingAllDevices() {
		if(WiimuUpnpApplication.instance.getWiimuUpnpTemplate() == null)
			return ;
		// getUpnpService is null before the service connects. The resulting NullPointerException
		// is caught in the timer task and the round is skipped.
		Iterator<l> allDevices = WiimuUpnpApplication.instance.getWiimuUpnpTemplate().getUpnpService().a_5().b().iterator();
		while (allDevices.hasNext()) {
			try {
				l l2 = allDevices.next();
				m x = l2.a();
				if (x.a() != null )
				{
					String host = x.a_6().getHost();
					// Pings are queued, so in a round with more than 10 hosts the extra pings wait
					// for a free pool thread.
					pingExecutor.execute(new PingTask(host,l2.a()));
				}
			} catch (Exception e) {
			}
		}
	}
	
	public void cancelPolling() {
		if(pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		// After shutdown, an execute call from a poll already running throws
		// RejectedExecutionException, which the per-device catch absorbs.
		pingExecutor.shutdown();
	}
	
	/**
	 * Extends Thread but here only runs as a task on the executor.
	 */
	private class PingTask extends Thread {
		private String host;
		private m device;
		public PingTask(String hostname,m device) {
			this.host = hostname;
			this.device = device;
		}
		
		public void run() {
			try {
				boolean result = isReachable2(host);
				if (result) {
					boolean reg = WiimuUpnpApplication.instance.getWiimuUpnpTemplate().getUpnpService().a_5().a(device);
					Log.i("WiimuSDK","updateFlag : "+reg+" "+host);
				}
			} catch (Exception e) {
			}
		}
		
		private boolean isReachable2(String host) {
			boolean reachable = false;
			try {
				InetAddress inet = InetAddress.getByName(host);
				// isReachable returns false after 3000 ms with no reply. A host name that cannot
				// be resolved throws an IOException, which also yields false.
				reachable  = inet.isReachable(3000);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return reachable;
		}
		
	}

}
