/*
 * LRU cache of RecyclingBitmapDrawable keyed by string and sized by each drawable's byte count. It
 * marks each drawable as cached while it is an entry, which keeps the drawable from recycling its
 * bitmap, and clears the mark when the entry leaves. Lookups drop entries whose bitmap has already
 * been recycled.
 */
package com.tencent.tms.qube.memory;

import android.support.v4.util.LruCache;

public class DrawableMemoryLruCache extends LruCache<String, RecyclingBitmapDrawable> {
    private final Object lock = new Object();

    @Override
    protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
        this.onDrawableRemoved(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, RecyclingBitmapDrawable value) {
        return this.sizeOfDrawable(key, value);
    }

    protected DrawableMemoryLruCache(int maxSize) {
        super(maxSize);
    }

    protected RecyclingBitmapDrawable putDrawable(String key, RecyclingBitmapDrawable newValue) {
        synchronized (lock) {
            RecyclingBitmapDrawable oldValue = null;
            if (null != newValue) {
                // The flag is set before the put, so the drawable is protected as soon as it is in
                // the map.
                newValue.setCached(true);
                oldValue = put(key, newValue);
            }
            return oldValue;
        }
    }

    protected RecyclingBitmapDrawable getDrawable(String key) {
        synchronized (lock) {
            RecyclingBitmapDrawable value = super.get(key);
            if (null != value) {
                if (!value.hasValidBitmap()) {
                    // remove triggers entryRemoved, which clears the cached flag on the dropped
                    // drawable.
                    remove(key);
                    value = null;
                }
            }
            return value;
        }
    }

    protected void onDrawableRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
        // Re-putting the same drawable under its key passes it as both old and new, so the flag
        // stays true.
        if (oldValue != newValue) {
            oldValue.setCached(false);
        }
    }

    protected int sizeOfDrawable(String key, RecyclingBitmapDrawable value) {
        return value.getSize();
    }
}
