package com.bravevan.library.c.a;

import com.bravevan.library.listeners.DescriptionCallback;
import com.bravevan.library.listeners.SearchCallback;
import com.bravevan.library.listeners.ServiceCallback;
import com.bravevan.library.listeners.ServiceEventListener;

import org.teleal.cling.c.b.b_2;
import org.teleal.cling.c.d.o;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UPnP library's device helpers (not served): reads a device's description, and
 * subscribes a listener to the events of its first service.
 */
public class e_2 {
    private static final DescriptionCallback DESCRIPTION = new DescriptionCallback() {
        @Override
        public void onDescriptionReady(org.teleal.cling.c.d.c_2 device, SearchCallback readyCallback) {
            try {
                Map<String, String> description = new HashMap<String, String>();
                description.put("UDN", device.a().a());
                description.put("friendlyName", device.a_8().d());
                description.put("serialNumber", device.a_8().e());
                readyCallback.onSuccess(description);
            } catch (Exception e) {
                readyCallback.onError(e);
            }
        }
    };

    private static final ServiceCallback EVENTS = new ServiceCallback() {
        @Override
        public void onDeviceListening(org.teleal.cling.c.d.c_2 device, ServiceEventListener listener) {
            o service = c_2.c(device);
            if (service == null) {
                listener.onServiceFailed(null, null, new IllegalStateException("no service"), "The device has no service");
                return;
            }
            listener.onDeviceFound(new b_2(service));
        }
    };

    public static DescriptionCallback a() {
        return DESCRIPTION;
    }

    public static ServiceCallback a_5() {
        return EVENTS;
    }
}
