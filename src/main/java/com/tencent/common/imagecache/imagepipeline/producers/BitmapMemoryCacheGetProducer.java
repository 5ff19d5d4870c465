/*
 * A memory-cache lookup stage that reuses every step of its parent producer, including returning a
 * cached image or delegating on a miss, but hands the caller's own consumer to the next producer
 * unwrapped.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.cache.MemoryCache;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;

public class BitmapMemoryCacheGetProducer extends BitmapMemoryCacheProducer {
    public BitmapMemoryCacheGetProducer(MemoryCache<CacheKey, CloseableImage> memoryCache,
            Producer<CloseableReference<CloseableImage>> producer) {
        super(memoryCache, producer);
    }

    // Results are passed through without being written to the memory cache.
    @Override
    protected Consumer<CloseableReference<CloseableImage>> wrapConsumer(Consumer<CloseableReference<CloseableImage>> consumer,
            CacheKey cacheKey) {
        return consumer;
    }

    @Override
    protected String getProducerName() {
        // This name is reported to the listener in place of the parent's name.
        return "BitmapMemoryCacheGetProducer";
    }
}
