/*
 * Looks up encoded bytes in a disk cache before falling back to the next producer, and stores what
 * that producer returns. produceResults picks the thumbnail or main cache and starts a get with a
 * cancellation flag. Its callback completes on cancel, returns a hit, or passes on to the next
 * producer. In that last case the consumer is wrapped in a DiskCacheConsumer that writes the final
 * bytes back to the same cache. passOn ends with a null result instead when the request may not go
 * below the disk cache level.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.MapUtil;
import com.tencent.common.imagecache.imagepipeline.cache.BufferedDiskCache;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiskCacheProducer implements Producer<CloseableReference<PooledByteBuffer>> {
    final BufferedDiskCache diskCache;
    final Producer<CloseableReference<PooledByteBuffer>> nextProducer;
    final BufferedDiskCache smallImageDiskCache;

    /**
     * Writes only non-null final results to the cache it was given; every result, null or not, is
     * forwarded.
     */
    class DiskCacheConsumer
            extends DelegatingConsumer<CloseableReference<PooledByteBuffer>, CloseableReference<PooledByteBuffer>> {
        final BufferedDiskCache diskCache;
        final CacheKey cacheKey;

        DiskCacheConsumer(Consumer<CloseableReference<PooledByteBuffer>> consumer, BufferedDiskCache diskCache,
                CacheKey cacheKey) {
            super(consumer);
            this.diskCache = diskCache;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onNewResultInternal(CloseableReference<PooledByteBuffer> ref, boolean isLast) {
            if (ref != null && isLast) {
                this.diskCache.put(this.cacheKey, ref);
            }
            getConsumer().onNewResult(ref, isLast);
        }
    }

    public DiskCacheProducer(BufferedDiskCache diskCache, BufferedDiskCache smallImageDiskCache,
            Producer<CloseableReference<PooledByteBuffer>> producer) {
        this.diskCache = diskCache;
        this.smallImageDiskCache = smallImageDiskCache;
        this.nextProducer = producer;
    }

    /**
     * Builds the listener extras: null when the listener asks for none, otherwise one entry
     * holding true or false.
     */
    static Map<String, String> extrasFor(ProducerListener listener, String id, boolean found) {
        if (!listener.requiresExtraMap(id)) {
            return null;
        }
        return MapUtil.of("cached_value_found", String.valueOf(found));
    }

    @Override
    public void produceResults(final Consumer<CloseableReference<PooledByteBuffer>> consumer, final ProducerContext context) {
        ImageRequest request = context.getImageRequest();
        request.setRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
        // With the disk cache disabled, no listener events are sent and the caller's own consumer
        // goes to the next producer, so nothing is written to disk.
        if (!request.isDiskCacheEnabled()) {
            passOn(consumer, consumer, context);
            return;
        }
        final ProducerListener listener = context.getListener();
        final String id = context.getId();
        listener.onProducerStart(id, "DiskCacheProducer");
        final CacheKey cacheKey = CacheKey.forRequest(request);
        // Thumbnails are kept in a separate disk cache.
        final BufferedDiskCache cache = request.getImageType() == ImageRequest.ImageType.THUMBNAIL
                ? this.smallImageDiskCache : this.diskCache;
        BufferedDiskCache.Callback callback = new BufferedDiskCache.Callback() {
            @Override
            public void onFinish(CloseableReference<PooledByteBuffer> ref, boolean cancelled, boolean failed) {
                // Cancellation is reported as completion, without any result.
                if (cancelled) {
                    listener.onProducerFinishWithCancellation(id, "DiskCacheProducer", null);
                    consumer.onCompletion();
                } else if (failed) {
                    listener.onProducerFinishWithFailure(id, "DiskCacheProducer", null, null);
                    DiskCacheProducer.this.passOn(consumer, new DiskCacheConsumer(consumer, cache, cacheKey), context);
                } else if (ref != null) {
                    listener.onProducerFinishWithSuccess(id, "DiskCacheProducer", DiskCacheProducer.extrasFor(listener, id, true));
                    // A hit is delivered as final at full progress, and this producer's reference
                    // is closed afterwards.
                    consumer.onProgressUpdate(1.0f);
                    consumer.onNewResult(ref, true);
                    ref.close();
                } else {
                    listener.onProducerFinishWithSuccess(id, "DiskCacheProducer", DiskCacheProducer.extrasFor(listener, id, false));
                    DiskCacheProducer.this.passOn(consumer, new DiskCacheConsumer(consumer, cache, cacheKey), context);
                }
            }
        };
        // The same flag is handed to the cache and set by the context's cancellation callback,
        // which is how a cancel reaches the lookup.
        AtomicBoolean isCancelled = new AtomicBoolean(false);
        cache.get(cacheKey, isCancelled, callback);
        registerCancellation(isCancelled, context);
    }

    void passOn(Consumer<CloseableReference<PooledByteBuffer>> consumer,
            Consumer<CloseableReference<PooledByteBuffer>> nextConsumer, ProducerContext context) {
        // Compares enum values: if the lowest permitted level is DISK_CACHE or above, the caller
        // gets a final null instead of the next producer being asked.
        if (context.getLowestPermittedRequestLevel().getValue() >= ImageRequest.RequestLevel.DISK_CACHE.getValue()) {
            consumer.onNewResult(null, true);
        } else {
            this.nextProducer.produceResults(nextConsumer, context);
        }
    }

    void registerCancellation(final AtomicBoolean isCancelled, ProducerContext context) {
        context.addCallbacks(new ProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                isCancelled.set(true);
            }
        });
    }
}
