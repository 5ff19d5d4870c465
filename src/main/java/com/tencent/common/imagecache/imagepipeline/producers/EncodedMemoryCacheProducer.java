/*
 * Serves encoded image bytes from an in-memory cache keyed by the request's CacheKey. On a miss it
 * can hand the request to the next producer and store the final bytes that come back. Each call
 * reports its start to the listener, looks up the cache, then takes one of three paths. A hit goes
 * to the consumer as the final result. A miss ends with a null final result when the context's
 * lowest permitted level is at or above ENCODED_MEMORY_CACHE. Any other miss passes a wrapping
 * consumer down the chain. On all three paths the listener's finish is reported before anything
 * else reaches the consumer.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.MapUtil;
import com.tencent.common.imagecache.imagepipeline.cache.MemoryCache;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;

/**
 * <p> Memory cache producer for EncodedImage. Instead of the MemoryCacheProducer as earlier downstream producer this one requires a PooledByteBuffer as input and
 * produces such output.
 * <p> This producer allows to process a request locally.
 */
public class EncodedMemoryCacheProducer implements Producer<CloseableReference<PooledByteBuffer>> {
    /**
     * Shared with the wrapping consumer built on a miss, which writes final results into it under
     * the same key that was looked up.
     */
    final MemoryCache<CacheKey, PooledByteBuffer> memoryCache;
    final Producer<CloseableReference<PooledByteBuffer>> nextProducer;

    public EncodedMemoryCacheProducer(MemoryCache<CacheKey, PooledByteBuffer> memoryCache, Producer<CloseableReference<PooledByteBuffer>> nextProducer) {
        this.memoryCache = memoryCache;
        this.nextProducer = nextProducer;
    }

    @Override
    public void produceResults(Consumer<CloseableReference<PooledByteBuffer>> consumer, ProducerContext context) {
        final String requestId = context.getId();
        final ProducerListener listener = context.getListener();
        final String producerName = "EncodedMemoryCacheProducer";

        // log that we started, what we do and what request it is for
        listener.onProducerStart(requestId, producerName);

        // intermediate result is not expected, we can restrict to lowest
        // allowed ENCODED
        final ImageRequest imageRequest = context.getImageRequest();
        // This sets the level on the ImageRequest object itself, while the miss check below reads
        // the level through the context's own getter.
        imageRequest.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
        final CacheKey cacheKey = CacheKey.forRequest(imageRequest);

        // A non-null reference means a hit, and this producer must close its reference once the
        // consumer has been given the value.
        CloseableReference<PooledByteBuffer> cachedReference = memoryCache.get(cacheKey);
        if (cachedReference != null) {
            listener
                    .onProducerFinishWithSuccess(
                            requestId,
                            producerName,
                            listener.requiresExtraMap(requestId) ? MapUtil.<String, String> of("cached_value_found", "true") : null);
            consumer.onProgressUpdate(1.0f);
            consumer.onNewResult(cachedReference, true);
            // Closed only after onNewResult has returned, so this producer releases its own hold
            // after delivery rather than before it.
            cachedReference.close();
        } else if (context.getLowestPermittedRequestLevel().getValue() >= ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE.getValue()) {
            // for cases when we want to check if image is in cache, but do not
            // go further
            listener
                    .onProducerFinishWithSuccess(requestId, producerName, listener.requiresExtraMap(requestId) ? MapUtil.<String, String> of("cached_value_found", "false")
                            : null);
            consumer.onNewResult(null, true);
        } else {
            Consumer<CloseableReference<PooledByteBuffer>> wrappedConsumer = new DelegatingConsumer<CloseableReference<PooledByteBuffer>, CloseableReference<PooledByteBuffer>>(
                    consumer) {
                @Override
                public void onNewResultInternal(CloseableReference<PooledByteBuffer> newResult, boolean isLast) {
                    // Only a final, non-null result is stored in the cache; intermediate or null
                    // results pass through unchanged.
                    if (isLast && newResult != null) {
                        // cache() may return null, and in that case the original newResult is
                        // forwarded instead of the cached reference.
                        CloseableReference<PooledByteBuffer> cachedResult = memoryCache.cache(cacheKey, newResult);

                        try {
                            getConsumer().onProgressUpdate(1.0f);
                            getConsumer().onNewResult((cachedResult != null ? cachedResult : newResult), true);
                        } finally {
                            // Only the reference returned by the cache is closed here; newResult
                            // is not closed by this consumer.
                            CloseableReference.closeSafely(cachedResult);
                        }
                    } else {
                        getConsumer().onNewResult(newResult, isLast);
                    }
                }
            };

            // Finish is reported before the next producer is started, so this producer's span ends
            // with the failed lookup and not with the downstream fetch.
            listener
                    .onProducerFinishWithSuccess(requestId, producerName, listener.requiresExtraMap(requestId) ? MapUtil.<String, String> of("cached_value_found", "false")
                            : null);
            nextProducer.produceResults(wrappedConsumer, context);
        }
    }
}
