package com.tencent.common.imagecache.imagepipeline.image;

import android.graphics.Bitmap;

/**
 * A decoded still image. Closing drops the bitmap; it is not recycled, since a drawable built from
 * it may still be on screen.
 */
public class CloseableBitmap extends CloseableImage {
    Bitmap bitmap;

    public CloseableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns null after close.
     */
    @Override
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Closing twice is harmless, and isClosed stays true afterwards.
     */
    @Override
    public synchronized void close() {
        bitmap = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return bitmap == null;
    }
}
