/*
 * Stores each key's encoded bytes as a file named by the SHA-1 of the key's text, so lookups need
 * no index. get reads on the executor and reports its outcome to the callback; put clones the
 * caller's reference and writes on the executor; remove, clear and contains act on the calling
 * thread. Writes are serialized by the cache's lock.
 */
package com.tencent.common.imagecache.imagepipeline.cache;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Disk cache of encoded images: one file per key in a folder. Reads and writes run on the
 * executor; a write goes to a temporary file first and is then renamed into place.
 */
public class BufferedDiskCache {

    /**
     * The end of a lookup: the bytes found (null on a miss), or cancelled, or failed.
     */
    public interface Callback {
        void onFinish(CloseableReference<PooledByteBuffer> ref, boolean cancelled, boolean failed);
    }

    /**
     * Made on the first write; nothing creates it before that.
     */
    final File directory;
    final PooledByteBufferFactory byteBufferFactory;
    final Executor executor;

    public BufferedDiskCache(File directory, PooledByteBufferFactory byteBufferFactory, Executor executor) {
        this.directory = directory;
        this.byteBufferFactory = byteBufferFactory;
        this.executor = executor;
    }

    File fileFor(CacheKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // For example, any key gives 20 hash bytes and so a 40-character lowercase hex name;
            // the thumbnail suffix in the key's text gives it a different file.
            byte[] hash = digest.digest(key.toString().getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are turned unchecked: SHA-1 and UTF-8 are required on every
            // Java platform.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean contains(CacheKey key) {
        return fileFor(key).isFile();
    }

    public void get(final CacheKey key, final AtomicBoolean isCancelled, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A request cancelled before its turn is answered without touching the disk.
                if (isCancelled.get()) {
                    callback.onFinish(null, true, false);
                    return;
                }
                File file = fileFor(key);
                if (!file.isFile()) {
                    // A missing file is a plain miss, not a failure.
                    callback.onFinish(null, false, false);
                    return;
                }
                CloseableReference<PooledByteBuffer> ref;
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        // The stream is closed whether or not reading succeeds; the callback
                        // receives the new reference and must close it.
                        ref = CloseableReference.of(byteBufferFactory.newByteBuffer(in, (int) file.length()));
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    callback.onFinish(null, false, true);
                    return;
                }
                callback.onFinish(ref, false, false);
            }
        });
    }

    /**
     * Writes the bytes of ref; the cache takes its own clone, the caller keeps ref.
     */
    public void put(final CacheKey key, CloseableReference<PooledByteBuffer> ref) {
        // Taken on the calling thread, so the caller may close its own reference as soon as put
        // returns.
        final CloseableReference<PooledByteBuffer> own = CloseableReference.cloneOrNull(ref);
        if (own == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(key, own.get());
                } catch (IOException ignored) {
                    // A failed write leaves the image uncached; it is fetched again next time.
                } finally {
                    // The clone is closed whatever the write's outcome, giving back the buffer.
                    own.close();
                }
            }
        });
    }

    synchronized void write(CacheKey key, PooledByteBuffer buffer) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File file = fileFor(key);
        // Bytes go to a .tmp file first and the rename then puts the full file in place, so get
        // does not find a half-written file under the final name.
        File temporary = new File(file.getPath() + ".tmp");
        byte[] bytes = new byte[buffer.size()];
        buffer.read(0, bytes, 0, bytes.length);
        OutputStream out = new FileOutputStream(temporary);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (!temporary.renameTo(file)) {
            // The temporary file is deleted when the rename fails.
            temporary.delete();
            throw new IOException("cannot write " + file);
        }
    }

    public void remove(CacheKey key) {
        fileFor(key).delete();
    }

    public void clear() {
        // Deletes every file in the folder, leftover .tmp files included; listFiles gives null
        // when the folder does not exist yet.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
