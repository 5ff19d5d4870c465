package org.teleal.cling.e;

import org.teleal.cling.c.d.c_2;
import org.teleal.cling.c.d.g;
import org.teleal.cling.c.d.l;
import org.teleal.cling.c.d.m;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for cling's Registry (UPnP library, not served): the known local and remote devices by
 * UDN, telling its listeners of each change; a remote device not seen for the maximum age is
 * dropped.
 */
public class d_2 {
    private final Map<String, l> remoteDevices = new LinkedHashMap<String, l>();
    private final Map<String, g> localDevices = new LinkedHashMap<String, g>();
    private final List<h> listeners = new CopyOnWriteArrayList<h>();
    private final int maxAgeSeconds;

    public d_2(int maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
    }

    /** Adds a listener. */
    public void a(h listener) {
        listeners.add(listener);
    }

    /** Removes a listener. */
    public void b(h listener) {
        listeners.remove(listener);
    }

    /** All devices, local and remote. */
    public synchronized Collection<c_2> c() {
        List<c_2> devices = new ArrayList<c_2>(localDevices.values());
        devices.addAll(remoteDevices.values());
        return devices;
    }

    /** The remote devices. */
    public synchronized Collection<l> b() {
        return new ArrayList<l>(remoteDevices.values());
    }

    /** Adds a remote device, or refreshes it when its UDN is already known. */
    public void addDevice(l device) {
        String udn = device.a().a();
        synchronized (this) {
            l known = remoteDevices.get(udn);
            if (known != null) {
                known.seen();
                return;
            }
            remoteDevices.put(udn, device);
        }
        for (h listener : listeners) {
            listener.b(this, device);
        }
    }

    public void addDevice(g device) {
        synchronized (this) {
            localDevices.put(device.a().a(), device);
        }
        for (h listener : listeners) {
            listener.a(this, device);
        }
    }

    /** Tells the listeners that a remote device's discovery failed. */
    public void discoveryFailed(l device, Exception ex) {
        for (h listener : listeners) {
            listener.a(this, device, ex);
        }
    }

    /** Removes a local device. */
    public synchronized boolean a(g device) {
        // No listener hears of this, unlike cling, which reports a removed local device.
        return localDevices.remove(device.a().a()) != null;
    }

    /** Removes a remote device. */
    public boolean b(l device) {
        synchronized (this) {
            if (remoteDevices.remove(device.a().a()) == null) {
                return false;
            }
        }
        for (h listener : listeners) {
            listener.c(this, device);
        }
        return true;
    }

    /** Marks the remote device with this identity as seen now; false when it is not known. */
    public synchronized boolean a(m identity) {
        l known = remoteDevices.get(identity.a());
        if (known == null) {
            return false;
        }
        known.seen();
        return true;
    }

    /** Removes all local devices. */
    public synchronized void b_4() {
        localDevices.clear();
    }

    /** Removes all remote devices. */
    public void c_4() {
        for (l device : b()) {
            b(device);
        }
    }

    /** Drops the remote devices not seen for the maximum age. */
    public void maintain() {
        long oldest = System.currentTimeMillis() - maxAgeSeconds * 1000L;
        for (l device : b()) {
            if (device.getLastSeen() < oldest) {
                b(device);
            }
        }
    }
}
