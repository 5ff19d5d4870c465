/*
 * Serves decoded images from an in-memory cache keyed by the request. On a miss it asks the next
 * producer and wraps the consumer so that returned results are stored in that cache.
 * produceResults reports start to the listener and marks the request level. It then returns the
 * cached reference, returns null when the request may not go deeper, or delegates. The wrapping
 * consumer caches each non-stateful result, forwards the cache's reference, and closes its own
 * copy after delivery.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.MapUtil;
import com.tencent.common.imagecache.imagepipeline.cache.MemoryCache;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

public class BitmapMemoryCacheProducer implements Producer<CloseableReference<CloseableImage>> {
    final MemoryCache<CacheKey, CloseableImage> memoryCache;
    final Producer<CloseableReference<CloseableImage>> nextProducer;

    /**
     * Sits between the next producer and the caller, caching each non-stateful image under the key
     * computed before delegation.
     */
    protected class BitmapMemoryCacheConsumer
            extends DelegatingConsumer<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {
        private final CacheKey cacheKey;

        protected BitmapMemoryCacheConsumer(Consumer<CloseableReference<CloseableImage>> consumer, CacheKey cacheKey) {
            super(consumer);
            this.cacheKey = cacheKey;
        }

        @Override
        public void onNewResultInternal(CloseableReference<CloseableImage> ref, boolean isLast) {
            CloseableReference<CloseableImage> resultRef;
            // A null intermediate result is dropped; a null final result is forwarded so the
            // caller still finishes.
            if (ref == null) {
                if (isLast) {
                    getConsumer().onNewResult(null, true);
                }
            } else if (ref.get().isStateful()) {
                getConsumer().onNewResult(ref, isLast);
            } else {
                // The cache may return null, in which case the original reference is delivered
                // instead.
                CloseableReference<CloseableImage> cachedRef = BitmapMemoryCacheProducer.this.memoryCache.cache(this.cacheKey, ref);
                try {
                    if (isLast) {
                        getConsumer().onProgressUpdate(1.0f);
                    }
                    Consumer<CloseableReference<CloseableImage>> consumer = getConsumer();
                    if (cachedRef != null) {
                        resultRef = cachedRef;
                    } else {
                        resultRef = ref;
                    }
                    consumer.onNewResult(resultRef, isLast);
                } finally {
                    // Only the reference returned by the cache is closed here; the incoming ref is
                    // not closed by this method.
                    CloseableReference.closeSafely(cachedRef);
                }
            }
        }
    }

    public BitmapMemoryCacheProducer(MemoryCache<CacheKey, CloseableImage> memoryCache,
            Producer<CloseableReference<CloseableImage>> producer) {
        this.memoryCache = memoryCache;
        this.nextProducer = producer;
    }

    /**
     * Hook run right after the listener is told the producer started; it is empty here and
     * subclasses may override it.
     */
    protected void onProducerStart(ProducerContext context, Consumer consumer) {
    }

    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        ProducerListener listener = context.getListener();
        String id = context.getId();
        listener.onProducerStart(id, getProducerName());
        onProducerStart(context, consumer);
        ImageRequest request = context.getImageRequest();
        request.setRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
        CacheKey cacheKey = CacheKey.forRequest(request);
        // A hit ends the request: progress is set to 1.0, the reference is delivered as final, and
        // then this producer's reference is closed.
        CloseableReference<CloseableImage> cachedRef = this.memoryCache.get(cacheKey);
        if (cachedRef != null) {
            listener.onProducerFinishWithSuccess(id, getProducerName(),
                    listener.requiresExtraMap(id) ? MapUtil.of("cached_value_found", "true") : null);
            consumer.onProgressUpdate(1.0f);
            consumer.onNewResult(cachedRef, true);
            cachedRef.close();
        } else if (context.getLowestPermittedRequestLevel().getValue() >= ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE.getValue()) {
            listener.onProducerFinishWithSuccess(id, getProducerName(),
                    listener.requiresExtraMap(id) ? MapUtil.of("cached_value_found", "false") : null);
            consumer.onNewResult(null, true);
        } else {
            // Subclasses decide through wrapConsumer whether fetched results get cached.
            Consumer<CloseableReference<CloseableImage>> wrapConsumer = wrapConsumer(consumer, cacheKey);
            listener.onProducerFinishWithSuccess(id, getProducerName(),
                    listener.requiresExtraMap(id) ? MapUtil.of("cached_value_found", "false") : null);
            this.nextProducer.produceResults(wrapConsumer, context);
        }
    }

    protected Consumer<CloseableReference<CloseableImage>> wrapConsumer(Consumer<CloseableReference<CloseableImage>> consumer,
            CacheKey cacheKey) {
        return new BitmapMemoryCacheConsumer(consumer, cacheKey);
    }

    protected String getProducerName() {
        return "BitmapMemoryCacheProducer";
    }
}
