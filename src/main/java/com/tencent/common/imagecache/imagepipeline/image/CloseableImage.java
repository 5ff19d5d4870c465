package com.tencent.common.imagecache.imagepipeline.image;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * A decoded image held in the bitmap memory cache.
 */
public abstract class CloseableImage implements Closeable {

    /**
     * May return null once the image is closed.
     */
    public abstract Bitmap getBitmap();

    /**
     * A stateful image (one that changes while shown) is not cached.
     */
    public boolean isStateful() {
        return false;
    }

    @Override
    public abstract void close();

    public abstract boolean isClosed();
}
