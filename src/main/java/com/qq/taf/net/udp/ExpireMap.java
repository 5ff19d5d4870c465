/*
 * Concurrent map whose values expire. The constructor starts a background thread that scans all
 * entries every cleanInterval milliseconds, removes each value whose isExpired is true, and then
 * passes it to the listener. The other methods delegate straight to the ConcurrentHashMap, so null
 * keys or values are rejected there.
 */
package com.qq.taf.net.udp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpireMap<K, V extends Expirable> {

    /**
     * Milliseconds, as passed to Thread.sleep.
     */
    private static final int DEFAULT_CLEAN_INTERVAL = 10;
    private final Map<K, V> map = new ConcurrentHashMap<K, V>();
    private final ExpireListener<V> listener;
    private final int cleanInterval;
    private final Expirer expirer;

    public ExpireMap(ExpireListener<V> listener) {
        this(listener, DEFAULT_CLEAN_INTERVAL);
    }

    public ExpireMap(ExpireListener<V> listener, int cleanInterval) {
        this.listener = listener;
        this.cleanInterval = cleanInterval;
        this.expirer = new Expirer();
        expirer.start();
    }

    private class Expirer extends Thread {
        public Expirer() {
            super("ExpireMap-Expirer");
        }

        public void run() {
            for (;;) {
                try {
                    // The key set can be iterated while other threads put and remove; the value is
                    // re-read and null-checked because the entry may already be gone.
                    for (Object key : map.keySet()) {
                        V v = map.get(key);
                        if (v != null && v.isExpired()) {
                            // The entry is removed before the listener runs, so get no longer
                            // returns it during the callback.
                            map.remove(key);
                            listener.onExpire(v);
                        }
                    }
                    sleep(cleanInterval);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public V put(K k, V v) {
        return map.put(k, v);
    }

    public V remove(K k) {
        return map.remove(k);
    }

    public void clear() {
        map.clear();
    }

    public V get(K k) {
        return map.get(k);
    }
}
