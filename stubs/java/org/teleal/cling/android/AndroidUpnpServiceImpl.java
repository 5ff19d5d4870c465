package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.b.b_2;
import org.teleal.cling.e.d_2;

/**
 * Stand-in for cling's AndroidUpnpServiceImpl (UPnP library, not served): a bound service that
 * owns one registry and its control point.
 */
public class AndroidUpnpServiceImpl extends Service {
    private static volatile int maxAgeSeconds = 60;
    private d_2 registry;
    private b_2 controlPoint;

    /** Sets how long a remote device stays without being seen again, for the next service. */
    public static void a(int seconds) {
        maxAgeSeconds = seconds;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Unlike cling, no network router is started, so no device announcements are heard;
        // devices come only from searches.
        registry = new d_2(maxAgeSeconds);
        controlPoint = new b_2(registry);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    private class LocalBinder extends Binder implements c_2 {
        @Override
        public b_2 a() {
            return controlPoint;
        }

        @Override
        public d_2 a_5() {
            return registry;
        }
    }
}
