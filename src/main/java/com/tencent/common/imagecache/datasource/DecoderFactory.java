package com.tencent.common.imagecache.datasource;

import android.graphics.Bitmap;

import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;

/**
 * Gives the controllers the bitmap of a decoded image.
 */
public class DecoderFactory {

    public static DecoderFactory create() {
        return new DecoderFactory();
    }

    /**
     * Gives null for a CloseableBitmap that has been closed.
     */
    public Bitmap getBitmap(CloseableImage image) {
        return image.getBitmap();
    }
}
