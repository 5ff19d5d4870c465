package com.tencent.common.imagecache.imagepipeline.memory;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.ResourceReleaser;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of scratch byte arrays. get(size) gives an array of at least size bytes; closing the
 * reference puts it back, up to maxFree arrays.
 */
public class ByteArrayPool implements ResourceReleaser<byte[]> {
    final int maxFree;
    final List<byte[]> free = new ArrayList<byte[]>();

    public ByteArrayPool(int maxFree) {
        this.maxFree = maxFree;
    }

    public CloseableReference<byte[]> get(int size) {
        byte[] array = null;
        synchronized (this) {
            for (int i = 0; i < free.size(); i++) {
                // First fit: the first free array that is large enough is taken, so its length can
                // be far above size.
                if (free.get(i).length >= size) {
                    array = free.remove(i);
                    break;
                }
            }
        }
        if (array == null) {
            array = new byte[size];
        }
        // Closing this reference brings the array back through release.
        return CloseableReference.of(array, this);
    }

    @Override
    public synchronized void release(byte[] value) {
        // Past maxFree arrays, a returned array is dropped for the garbage collector.
        if (free.size() < maxFree) {
            // Arrays go back without being cleared, so a later get sees the old contents.
            free.add(value);
        }
    }
}
