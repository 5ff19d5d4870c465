/*
 * Keeps one pipeline per process, made on the first initialize or getInstance call and never
 * replaced. It owns a bitmap cache of decoded images and an encoded cache of bytes, both in
 * memory, plus a main and a small-image disk cache under the app's cache folder, all exposed
 * through getters.
 */
package com.tencent.common.imagecache.imagepipeline.core;

import android.content.Context;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.BackgroundExecutors;
import com.tencent.common.imagecache.imagepipeline.cache.BufferedDiskCache;
import com.tencent.common.imagecache.imagepipeline.cache.MemoryCache;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.memory.ByteArrayPool;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;

import java.io.File;

/**
 * The process's one image pipeline: its memory caches, disk caches (in the app's cache folder),
 * pools and producer sequences.
 */
public class ImagePipelineFactory {
    /**
     * Entry counts, not bytes: the caches evict by number of images, whatever their size.
     */
    static final int BITMAP_MEMORY_CACHE_ENTRIES = 64;
    static final int ENCODED_MEMORY_CACHE_ENTRIES = 32;

    private static ImagePipelineFactory instance;

    final MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache;
    final MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache;
    final BufferedDiskCache mainDiskCache;
    final BufferedDiskCache smallImageDiskCache;
    final PooledByteBufferFactory pooledByteBufferFactory;
    final ByteArrayPool byteArrayPool;
    final ProducerFactory producerFactory;

    ImagePipelineFactory(Context context) {
        // Disk images live in the app's cache folder, so the system may delete them when storage
        // runs short.
        File cacheDir = new File(context.getCacheDir(), "image_cache");
        pooledByteBufferFactory = new PooledByteBufferFactory();
        byteArrayPool = new ByteArrayPool(4);
        bitmapMemoryCache = new MemoryCache<CacheKey, CloseableImage>(BITMAP_MEMORY_CACHE_ENTRIES);
        encodedMemoryCache = new MemoryCache<CacheKey, PooledByteBuffer>(ENCODED_MEMORY_CACHE_ENTRIES);
        // Both disk caches share the one background pool of three threads, with separate folders
        // so their files stay apart.
        mainDiskCache = new BufferedDiskCache(new File(cacheDir, "main"), pooledByteBufferFactory,
                BackgroundExecutors.getBackgroundExecutor());
        smallImageDiskCache = new BufferedDiskCache(new File(cacheDir, "small"), pooledByteBufferFactory,
                BackgroundExecutors.getBackgroundExecutor());
        // Built last, once every other field is set, because it receives this.
        producerFactory = new ProducerFactory(this);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            // The application context is kept instead of the given one, so an activity passed in
            // is not held for the process's life.
            instance = new ImagePipelineFactory(context.getApplicationContext());
        }
    }

    /**
     * Made on first use with the running application's context when initialize was not called.
     */
    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            // Falls back to the running application found by reflection on ActivityThread; outside
            // an app process this throws IllegalStateException.
            initialize(currentApplication());
        }
        return instance;
    }

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application to keep the image cache in", e);
        }
    }

    public ProducerFactory getProducerFactory() {
        return producerFactory;
    }

    public MemoryCache<CacheKey, CloseableImage> getBitmapMemoryCache() {
        return bitmapMemoryCache;
    }

    public MemoryCache<CacheKey, PooledByteBuffer> getEncodedMemoryCache() {
        return encodedMemoryCache;
    }

    public BufferedDiskCache getMainDiskCache() {
        return mainDiskCache;
    }

    public BufferedDiskCache getSmallImageDiskCache() {
        return smallImageDiskCache;
    }

    public PooledByteBufferFactory getPooledByteBufferFactory() {
        return pooledByteBufferFactory;
    }

    public ByteArrayPool getByteArrayPool() {
        return byteArrayPool;
    }

    public void clearMemoryCaches() {
        // Only memory is dropped, closing the caches' own references; disk files stay. Values
        // still held by callers live on until they close their clones.
        bitmapMemoryCache.clear();
        encodedMemoryCache.clear();
    }
}
