/*
 * Declares one decoding operation that turns a source string into a closeable image at a requested
 * width and height, using the supplied pools and decoder.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.imagepipeline.decoder.ImageDecoder;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.memory.BitmapPool;
import com.tencent.common.imagecache.imagepipeline.memory.ByteArrayPool;

public interface BitmapDecoder {
    CloseableImage decode(String source, int width, int height, BitmapPool bitmapPool, ByteArrayPool byteArrayPool,
            ImageDecoder imageDecoder);
}
