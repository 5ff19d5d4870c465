/*
 * Decodes an EncodedImage into a CloseableBitmap with Android's BitmapFactory, downsampling by the
 * image's sample size.
 */
package com.tencent.common.imagecache.imagepipeline.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.imagecache.imagepipeline.exceptions.DecodeExceptions;
import com.tencent.common.imagecache.imagepipeline.image.CloseableBitmap;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;

import java.io.InputStream;

/**
 * Decodes encoded bytes into a bitmap (the first frame of an animated image).
 */
public class ImageDecoder {

    /**
     * @param length the number of encoded bytes
     */
    public CloseableImage decode(EncodedImage image, int length) {
        InputStream stream = image.getInputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 1000x800 image
        // decodes to 500x400.
        options.inSampleSize = image.getSampleSize();
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        // BitmapFactory returns null instead of throwing when the bytes are not a readable image;
        // that case becomes a CorruptedDataException carrying the byte count.
        if (bitmap == null) {
            throw new DecodeExceptions.CorruptedDataException("cannot decode " + length + " bytes");
        }
        return new CloseableBitmap(bitmap);
    }
}
