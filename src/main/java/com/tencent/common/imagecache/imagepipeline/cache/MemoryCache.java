package com.tencent.common.imagecache.imagepipeline.cache;

import com.tencent.common.imagecache.common.CloseableReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory cache of references, least recently used first out once it holds more than maxEntries.
 * The cache keeps its own clone of each value; get and cache hand the caller a new clone that the
 * caller closes.
 */
public class MemoryCache<K, V> {
    final int maxEntries;
    /**
     * Access order true: get moves an entry to the end, so iteration starts at the least recently
     * used entry.
     */
    final LinkedHashMap<K, CloseableReference<V>> entries = new LinkedHashMap<K, CloseableReference<V>>(16, 0.75f, true);

    public MemoryCache(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public CloseableReference<V> get(K key) {
        synchronized (this) {
            // Cloned under the lock so an eviction on another thread cannot close the entry
            // between the lookup and the clone.
            return CloseableReference.cloneOrNull(entries.get(key));
        }
    }

    /**
     * Keeps a clone of ref under key (replacing what was there) and returns a clone of it, or null
     * when ref is no longer valid.
     */
    public CloseableReference<V> cache(K key, CloseableReference<V> ref) {
        CloseableReference<V> own = CloseableReference.cloneOrNull(ref);
        if (own == null) {
            return null;
        }
        List<CloseableReference<V>> removed = new ArrayList<CloseableReference<V>>();
        CloseableReference<V> result;
        synchronized (this) {
            // put returns the replaced reference, or null; a null in removed goes to closeSafely.
            removed.add(entries.put(key, own));
            Iterator<Map.Entry<K, CloseableReference<V>>> it = entries.entrySet().iterator();
            // Eviction starts at the least recently used end. The entry just put is the newest, so
            // it is evicted only when maxEntries is below 1.
            while (entries.size() > maxEntries && it.hasNext()) {
                removed.add(it.next().getValue());
                it.remove();
            }
            result = own.clone();
        }
        // Closed outside the lock, so slow release work does not block other cache calls.
        for (CloseableReference<V> old : removed) {
            CloseableReference.closeSafely(old);
        }
        return result;
    }

    public boolean contains(K key) {
        synchronized (this) {
            return entries.containsKey(key);
        }
    }

    public void remove(K key) {
        CloseableReference<V> old;
        synchronized (this) {
            old = entries.remove(key);
        }
        CloseableReference.closeSafely(old);
    }

    public void clear() {
        List<CloseableReference<V>> removed;
        synchronized (this) {
            removed = new ArrayList<CloseableReference<V>>(entries.values());
            entries.clear();
        }
        for (CloseableReference<V> old : removed) {
            old.close();
        }
    }
}
