/*
 * BitmapDrawable that recycles its bitmap once the memory cache no longer holds it and no
 * CacheableImageView is registered with it. Views register and unregister through addView and
 * removeView. Weak identity references are kept, so a registration does not keep its view alive.
 * Recycling is checked only when the last registered view is removed, and the cached flag set by
 * DrawableMemoryLruCache blocks it. Drawing with a recycled bitmap paints dark gray.
 */
package com.tencent.tms.qube.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class RecyclingBitmapDrawable extends BitmapDrawable {
    private boolean cached = false;
    private ReferenceQueue<Object> refQueue = new ReferenceQueue<Object>();
    private Set<IdentityWeakRef> viewRefs;
    private final Object lock = new Object();
    /**
     * Byte size fixed at construction and used by the cache's sizeOf; a 100x100 ARGB_8888 bitmap
     * gives 40000, and a null or recycled bitmap gives 0.
     */
    private int cacheSize = 0;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        computeSize(bitmap);
    }

    private void computeSize(Bitmap bitmap) {
        boolean valid = bitmap != null && !bitmap.isRecycled();
        if (valid) {
            // getByteCount is available from API 12; older versions use rowBytes times height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                cacheSize = bitmap.getByteCount();
            } else {
                cacheSize = bitmap.getRowBytes() * bitmap.getHeight();
            }
        }

        cacheSize = cacheSize > 0 ? cacheSize : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        // Checked before drawing because a recycled bitmap cannot be drawn; a RuntimeException
        // from super.draw is printed and not rethrown.
        if (hasValidBitmap()) {
            try {
                super.draw(canvas);
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            canvas.drawColor(Color.DKGRAY);
        }
    }

    public int getSize() {
        return this.cacheSize;
    }

    public boolean hasValidBitmap() {
        synchronized (lock) {
            Bitmap bitmap = getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        }
    }

    public boolean isCached() {
        synchronized (lock) {
            return cached;
        }
    }

    public void setCached(boolean cached) {
        synchronized (lock) {
            this.cached = cached;
        }
    }

    public void addView(CacheableImageView view) {
        synchronized (lock) {
            if (viewRefs == null) {
                viewRefs = new HashSet<IdentityWeakRef>();
            }
            // Drops references whose views have been collected before adding the new one.
            cleanReferences();
            viewRefs.add(new IdentityWeakRef(view));
        }
    }

    public void removeView(CacheableImageView view) {
        synchronized (lock) {
            if (viewRefs != null) {
                cleanReferences();
                viewRefs.remove(new IdentityWeakRef(view));
                if (viewRefs.isEmpty()) {
                    // Resetting to null lets the next addView start a fresh set; recycleIfUnused
                    // re-enters this same lock, which Java monitors allow.
                    viewRefs = null;
                    recycleIfUnused();
                }
            }
        }
    }

    private void cleanReferences() {
        Reference<? extends Object> ref;
        // poll returns the IdentityWeakRef objects themselves, and each one equals itself once its
        // referent is cleared, so it can still be removed from the set.
        while ((ref = refQueue.poll()) != null) {
            if (viewRefs != null) {
                viewRefs.remove(ref);
            }
        }
    }

    private void recycleIfUnused() {
        if (!isCached() && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private class IdentityWeakRef extends WeakReference<Object> {
        /**
         * The identity hash is captured while the referent exists, so it stays the same after
         * collection and the set can still find the entry.
         */
        private final int hash;

        IdentityWeakRef(Object obj) {
            super(obj, refQueue);
            hash = System.identityHashCode(obj);
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            // Two live references are equal only when they point at the same object; once cleared,
            // a reference equals only itself.
            Object obj = get();
            if (obj != null) {
                return obj == ((IdentityWeakRef) other).get();
            }
            return this == other;
        }
    }
}
