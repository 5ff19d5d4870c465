/*
 * Wraps a reference to pooled encoded bytes, together with the sample size used when decoding.
 * Each instance clones the reference it is given, so it keeps the bytes alive until its own close,
 * whatever happens to the caller's copy.
 */
package com.tencent.common.imagecache.imagepipeline.image;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Encoded bytes on their way to the decoder. It holds its own clone of the buffer reference.
 */
public class EncodedImage implements Closeable {
    final CloseableReference<PooledByteBuffer> bufferRef;
    int sampleSize = 1;

    public EncodedImage(CloseableReference<PooledByteBuffer> bufferRef) {
        // The clone lets the caller close its own reference as soon as construction returns.
        this.bufferRef = bufferRef.clone();
    }

    public static EncodedImage copyOf(EncodedImage image) {
        // Gives null for a null image or one whose reference is no longer valid, rather than
        // cloning a dead reference.
        return image == null || !image.bufferRef.isValid() ? null : new EncodedImage(image.bufferRef);
    }

    public static boolean isValid(EncodedImage image) {
        return image != null && image.bufferRef.isValid();
    }

    public static void closeSafely(EncodedImage image) {
        if (image != null) {
            image.close();
        }
    }

    /**
     * A clone, which the caller closes.
     */
    public CloseableReference<PooledByteBuffer> getByteBufferRef() {
        return bufferRef.cloneOrNull();
    }

    public InputStream getInputStream() {
        // Reads through the shared buffer, so once that buffer is closed this throws
        // IllegalStateException.
        return bufferRef.get().getStream();
    }

    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public void close() {
        bufferRef.close();
    }
}
