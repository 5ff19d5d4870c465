/*
 * Base application that sets up UPnP discovery when the process starts. onCreate stores the
 * singleton and runs initialize, which asks the subclass for a browse listener and hands it to a
 * UpnpConnector. initialize then registers a connectivity receiver, starts a repeating search
 * timer and starts a HostMonitor. The timer calls refreshSearch every three seconds while the
 * subclass allows searching. When Wi-Fi reports connected, the receiver calls onWifiReconnected,
 * removes the known devices from the registry, and unbinds and rebinds the connector. The static
 * instance and upnpservice fields let other classes, such as HostPinger, reach this state.
 */
package com.bravevan.library.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravevan.library.listeners.BrowseListener;
import com.bravevan.library.listeners.UpnpConnector;
import com.bravevan.library.monitor.HostMonitor;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.teleal.cling.android.c_2;
import org.teleal.cling.c.d.g;
import org.teleal.cling.c.d.l;
import org.teleal.cling.e.d_2;

public abstract class WiimuUpnpApplication extends Application {
	/**
	 * Set in onCreate. HostPinger reads it from its timer thread, so it is null until the
	 * application has been created.
	 */
	public static WiimuUpnpApplication instance;
	private HostMonitor hostMonitor;
	/**
	 * Assigned by UpnpConnector each time its service connects.
	 */
	public static c_2 upnpservice = null;
	UpnpConnector upnpConnector;
	private BrowseListener browseListener;
	public final static String ACTION_EASY_LINK_OK = "easy link successful";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initialize();
	}

	private void initialize() {
		boolean debugEnable = enableWiimuLogger();
		configureLogger(debugEnable);
		browseListener = newWiimuUpnpBrowseListener();
		// A subclass must supply a listener. Otherwise initialize fails with
		// IllegalArgumentException before any receiver, timer or monitor is set up.
		if (browseListener == null)
			throw new IllegalArgumentException(
					"the method newWiimuUpnpBrowseListener() returns null");
		upnpConnector = new UpnpConnector(this);
		upnpConnector.setRegistryListener(browseListener);
		IntentFilter mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity broadcasts drive the clear-and-rebind sequence in connectivityReceiver.
		registerReceiver(connectivityReceiver, mNetworkStateChangedFilter);
		startSearchTimer();
		hostMonitor = new HostMonitor();
		hostMonitor.start();

	}

	public UpnpConnector getWiimuUpnpTemplate() {
		return this.upnpConnector;
	}

	public BrowseListener getWiimuUpnpBrowseListener() {
		return this.browseListener;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (hostMonitor != null)
			hostMonitor.stop();
	}

	public abstract BrowseListener newWiimuUpnpBrowseListener();

	public abstract boolean enableWiimuLogger();

	public abstract boolean enableSearchDevice();

	public abstract void onWifiReconnected();

	/**
	 * Passed to AndroidUpnpServiceImpl on every UpnpConnector.bind. Subclasses may override the
	 * default of 60 seconds.
	 */
	public int getRegisterItemMaintainMaxAgeSeconds() {
		return 60;
	}

	private void configureLogger(boolean debugEnable) {
		UpnpLogger.setEnabled(debugEnable);
	}

	/**
	 * Taken for writing while the receiver handles a Wi-Fi reconnect.
	 */
	ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	Timer timer = null;

	private void startSearchTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// The first search runs 1.5 s after start, then every 3 s. enableSearchDevice is checked
		// on each tick, so a subclass can pause searching without stopping the timer.
		// refreshSearch does nothing until the connector has a service.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (enableSearchDevice()) {
					if (getWiimuUpnpTemplate() != null) {
						getWiimuUpnpTemplate().refreshSearch();

					}
				}
			}
		}, 1500, 3000);
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Any connectivity change leads to a check of the Wi-Fi state only. The disconnected,
			// unknown and connecting states do nothing.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State wifiState = manager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				if (wifiState == NetworkInfo.State.CONNECTED) {
					lock.writeLock().lock();
					UpnpLogger.print("wfstate", "wifi changed and State="
							+ wifiState);
					// The subclass hook runs before the registry is cleared and the service
					// rebound.
					onWifiReconnected();
					refreshUpnpSearch();
					lock.writeLock().unlock();

				} else if (wifiState == NetworkInfo.State.DISCONNECTED
						|| wifiState == NetworkInfo.State.UNKNOWN) {
				} else if (wifiState == NetworkInfo.State.CONNECTING) {
				}
			}

		}

		// Drops the known devices and rebinds the UPnP service
		private void refreshUpnpSearch() {
			UpnpConnector upnpConnector = getWiimuUpnpTemplate();
			if (upnpConnector != null) {
				// The registry is cleared while the current binding is still in place, then the
				// connector rebinds. Its onServiceConnected starts a fresh search.
				removeAndrefreshDevices();
				upnpConnector.unbind();
				upnpConnector.bind();
			}
		}

	};

	/**
	 * Removes each device from the registry, choosing the call by type: g devices go to a, l
	 * devices go to b. Devices of any other type are left in place. Does nothing when the
	 * connector, registry or service is missing.
	 */
	public void removeAndrefreshDevices() {
		UpnpConnector mUpnpServiceConnection = getWiimuUpnpTemplate();
		if (mUpnpServiceConnection != null) {
			d_2 registry = mUpnpServiceConnection.getRegistry();
			if (registry != null) {
				for (org.teleal.cling.c.d.c_2 dev : registry.c()) {
					c_2 upnpService = mUpnpServiceConnection.getUpnpService();
					if (upnpService != null && dev != null) {
						if (dev instanceof g) {
							upnpService.a_5().a((g) dev);
						} else if (dev instanceof l) {
							upnpService.a_5().b((l) dev);
						}
					}
				}
			}
		}

	}

	/**
	 * @return true if this application's process is running in the
	 *         foreground
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		final int foreground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		int importance = foreground;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)) {
				importance = appProcess.importance;
				break;
			}
		}
		// Returns true only when a process named after this package has importance
		// IMPORTANCE_FOREGROUND. It returns false when no process name matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
