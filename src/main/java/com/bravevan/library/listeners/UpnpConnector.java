/*
 * Binds the application to AndroidUpnpServiceImpl and keeps the service object it receives. On
 * connect it registers the stored registry listener and starts a search. On disconnect it removes
 * that listener and drops the service. After that, getControlPoint and getRegistry return null and
 * refreshSearch does nothing until the next connect. setRegistryListener must be called before the
 * service connects for the listener to be registered.
 */
package com.bravevan.library.listeners;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bravevan.library.app.UpnpLogger;
import com.bravevan.library.app.WiimuUpnpApplication;

import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.android.c_2;
import org.teleal.cling.e.d_2;
import org.teleal.cling.e.h;

public class UpnpConnector {
	private h registryListener;
	Application application;
	private c_2 upnpService;
	public UpnpConnector(Application application) {
		this.application = application;
	}

	public synchronized boolean bind() {
		// The cast means the Application passed in must be a WiimuUpnpApplication, or bind throws
		// ClassCastException.
		AndroidUpnpServiceImpl.a(((WiimuUpnpApplication)application).getRegisterItemMaintainMaxAgeSeconds());
		// Returns bindService's result. The bound flag is set only once onServiceConnected runs.
		return application.bindService(new Intent(application, AndroidUpnpServiceImpl.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
	public void refreshSearch() {
		if (upnpService != null) {
			upnpService.a().a_6();
		}
	}
	public org.teleal.cling.b.b_2 getControlPoint() {
		return upnpService != null ? upnpService.a() : null;
	}

	public d_2 getRegistry() {
		return upnpService != null ? upnpService.a_5() : null;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			bound = true;
	        UpnpLogger.log("UpnpLog", "<<initUpnpSearch onServiceConnected... isAndroidUpnpService=" + service.getClass().getSimpleName() + ":" + (service instanceof org.teleal.cling.android.c_2));
			// Binders of any other type are ignored, leaving upnpService null while bound is true.
			if (service instanceof org.teleal.cling.android.c_2) {
				upnpService = (c_2) service;
				WiimuUpnpApplication.upnpservice = upnpService;
				// Registers whatever listener is stored at connect time. A later
				// setRegistryListener call does not register the new one.
				upnpService.a_5().a(registryListener);
				upnpService.a().a_6();
				UpnpLogger.log("UpnpLog", "<<Service Creating  Ssuccess...");
			} 

		}
		

		public void onServiceDisconnected(ComponentName className) {
			// Removes the same listener that was registered on connect.
			if (upnpService != null && registryListener != null) {
				upnpService.a_5().b(registryListener);
			}
			upnpService = null;
			bound = false;
			UpnpLogger.log("UpnpLog", "<<Service Disconnected Success...");

		}
	};


	public synchronized void unbind() {
		// Guarded by bound, so a repeated unbind, or one before the service connected, does not
		// call unbindService.
		if (bound && serviceConnection != null) {
			application.unbindService(serviceConnection);
			bound = false;
		}

	}

	public c_2 getUpnpService() {
		return upnpService;
	}

	public void setRegistryListener(h registryListener) {
		this.registryListener = registryListener;
	}
	/**
	 * Set on connect and cleared on disconnect or unbind. unbind reads it.
	 */
	boolean bound = false;
}
