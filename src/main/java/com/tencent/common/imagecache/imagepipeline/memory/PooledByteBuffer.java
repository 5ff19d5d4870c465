/*
 * Holds encoded bytes, of which only the first size bytes of the array are valid. Closing drops
 * the array, and any later read or stream request then throws IllegalStateException.
 */
package com.tencent.common.imagecache.imagepipeline.memory;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * The encoded bytes of an image (as fetched, or read from the disk cache).
 */
public class PooledByteBuffer implements Closeable {
    byte[] bytes;
    /**
     * This can be smaller than bytes.length, because the factory's doubled arrays leave unused
     * room at the end.
     */
    final int size;

    public PooledByteBuffer(byte[] bytes, int size) {
        this.bytes = bytes;
        this.size = size;
    }

    public int size() {
        return size;
    }

    public synchronized void read(int offset, byte[] buffer, int bufferOffset, int length) {
        if (bytes == null) {
            throw new IllegalStateException("buffer was closed");
        }
        System.arraycopy(bytes, offset, buffer, bufferOffset, length);
    }

    public synchronized InputStream getStream() {
        if (bytes == null) {
            throw new IllegalStateException("buffer was closed");
        }
        // The stream stops at size, so the unused tail of the array is never read.
        return new ByteArrayInputStream(bytes, 0, size);
    }

    public synchronized boolean isClosed() {
        return bytes == null;
    }

    @Override
    public synchronized void close() {
        bytes = null;
    }
}
