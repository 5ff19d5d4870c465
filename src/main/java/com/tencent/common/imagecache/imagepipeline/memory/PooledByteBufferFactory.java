package com.tencent.common.imagecache.imagepipeline.memory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into a PooledByteBuffer.
 */
public class PooledByteBufferFactory {

    public PooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException {
        // When the length is unknown, the buffer starts at 16 KB and doubles as needed.
        return newByteBuffer(inputStream, 16 * 1024);
    }

    /**
     * The length is where the buffer starts; a longer stream is read to its end all the same.
     */
    public PooledByteBuffer newByteBuffer(InputStream inputStream, int length) throws IOException {
        // At least one byte, so a length of 0 or less still leaves room to read. With length 3 and
        // 10 bytes in the stream, the array grows 3, 6, 12 and size ends at 10.
        byte[] bytes = new byte[Math.max(length, 1)];
        int size = 0;
        int count;
        while ((count = inputStream.read(bytes, size, bytes.length - size)) != -1) {
            size += count;
            // The array grows as soon as it fills, which keeps the read length above 0. A
            // zero-length read would return 0 and never reach -1.
            if (size == bytes.length) {
                byte[] larger = new byte[bytes.length * 2];
                System.arraycopy(bytes, 0, larger, 0, size);
                bytes = larger;
            }
        }
        return new PooledByteBuffer(bytes, size);
    }
}
