/*
 * Decodes encoded images from an input producer into closeable images and passes them to the
 * caller. produceResults wraps the caller in a DecodeConsumer. That consumer short-circuits
 * thumbnails already in the memory cache, ignores non-final inputs, and hands final ones to a
 * JobScheduler on the given executor, which later calls doDecode. doDecode reports to the
 * listener, decodes, delivers, and closes the buffer and encoded image. A done flag, set once
 * under the consumer's lock, makes later decodes no-ops and, for corrupted data, removes the entry
 * from both disk caches.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import android.graphics.Bitmap;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.MapUtil;
import com.tencent.common.imagecache.common.Preconditions;
import com.tencent.common.imagecache.imagepipeline.cache.MemoryCache;
import com.tencent.common.imagecache.imagepipeline.core.ImagePipelineFactory;
import com.tencent.common.imagecache.imagepipeline.decoder.ImageDecoder;
import com.tencent.common.imagecache.imagepipeline.exceptions.DecodeExceptions;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.Executor;

public class DecodeProducer implements Producer<CloseableReference<CloseableImage>> {
    final Executor executor;
    final ImageDecoder decoder;
    final Producer<EncodedImage> inputProducer;
    final MemoryCache<CacheKey, CloseableImage> memoryCache;

    /**
     * One instance per request; done starts false and becomes true once, on the first final
     * result, failure or completion.
     */
    class DecodeConsumer extends DelegatingConsumer<EncodedImage, CloseableReference<CloseableImage>> {
        final ProducerContext context;
        boolean done;
        final ProducerListener listener;
        final JobScheduler jobScheduler;

        public DecodeConsumer(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
            super(consumer);
            this.context = context;
            this.listener = context.getListener();
            this.done = false;
            // The job callback forwards to doDecode with the image and flag the scheduler hands
            // it; 100 is passed to the scheduler unchanged.
            this.jobScheduler = new JobScheduler(DecodeProducer.this.executor, new JobScheduler.JobRunnable() {
                @Override
                public void run2(EncodedImage image, boolean isLast) {
                    DecodeConsumer.this.doDecode(image, isLast);
                }
            }, 100);
        }

        @Override
        public void onNewResultInternal(EncodedImage image, boolean isLast) {
            ImageRequest request = this.context.getImageRequest();
            // A thumbnail that is already in the memory cache is delivered without decoding.
            if (request.getImageType() == ImageRequest.ImageType.THUMBNAIL) {
                CloseableReference<CloseableImage> cachedRef = DecodeProducer.this.memoryCache.get(CacheKey.forRequest(request));
                if (cachedRef != null) {
                    try {
                        // markDone runs before delivery, so a decode that runs later sees isDone
                        // and does no work.
                        markDone(true);
                        getConsumer().onNewResult(cachedRef, true);
                        return;
                    } finally {
                        // The cached reference is closed after delivery whether or not onNewResult
                        // throws; the early return skips decoding.
                        CloseableReference.closeSafely(cachedRef);
                    }
                } else {
                    CloseableReference.closeSafely(cachedRef);
                }
            }
            if (shouldDecode(image, isLast)) {
                this.jobScheduler.scheduleJob();
            }
        }

        @Override
        public void onFailureInternal(Throwable throwable) {
            handleFailure(throwable);
        }

        @Override
        public void onCompletionInternal() {
            handleCompletion();
        }

        /**
         * Returns false for every intermediate image, so only a final image is decoded; for a
         * final one, the scheduler's answer on taking it as pending decides.
         */
        protected boolean shouldDecode(EncodedImage image, boolean isLast) {
            if (!isLast) {
                return false;
            }
            return this.jobScheduler.setPendingImage(image, isLast);
        }

        void doDecode(EncodedImage image, boolean isLast) {
            // A request already finished by the cache shortcut, a failure or an earlier result
            // decodes nothing.
            if (!isDone()) {
                if (EncodedImage.isValid(image) && isLast) {
                    CloseableReference<PooledByteBuffer> bufferRef = image.getByteBufferRef();
                    try {
                        long queueTime = this.jobScheduler.getQueueDelay();
                        // With isLast true, which the outer check requires, the sample size is the
                        // buffer's byte count and getSampleSize is not reached.
                        int sampleSize = isLast ? bufferRef.get().size() : getSampleSize(bufferRef);
                        this.listener.onProducerStart(this.context.getId(), "DecodeProducer");
                        CloseableImage decoded;
                        try {
                            decoded = DecodeProducer.this.decoder.decode(image, sampleSize);
                        } catch (Exception e) {
                            // A decode exception is reported with extras that lack a bitmap size,
                            // then ends the request through handleFailure.
                            Map<String, String> failureExtras = buildExtras(null, queueTime, isLast);
                            this.listener.onProducerFinishWithFailure(this.context.getId(), "DecodeProducer", e, failureExtras);
                            handleFailure(e);
                            return;
                        } finally {
                            // The buffer reference is closed once decode returns or throws, before
                            // the extras are built.
                            CloseableReference.closeSafely(bufferRef);
                        }
                        Map<String, String> extras = buildExtras(decoded, queueTime, isLast);
                        this.listener.onProducerFinishWithSuccess(this.context.getId(), "DecodeProducer", extras);
                        deliverResult(decoded, isLast);
                    } finally {
                        // The encoded image is closed on every path through the valid branch,
                        // including the early return after a failed decode.
                        EncodedImage.closeSafely(image);
                    }
                } else if (isLast) {
                    EncodedImage.closeSafely(image);
                    handleFailure(new IllegalArgumentException("Encoded image is not valid."));
                }
            }
        }

        Map<String, String> buildExtras(CloseableImage image, long queueTime, boolean isLast) {
            Map<String, String> extras;
            String bitmapSize;
            // Returns null when the listener wants no extras; otherwise bitmapSize is width x
            // height, so a 640 by 480 bitmap gives 640x480, or null when no image was decoded.
            if (!this.listener.requiresExtraMap(this.context.getId())) {
                return null;
            }
            if (image instanceof CloseableImage) {
                Bitmap bitmap = image.getBitmap();
                bitmapSize = bitmap.getWidth() + "x" + bitmap.getHeight();
            } else {
                bitmapSize = null;
            }
            extras = MapUtil.of("bitmapSize", bitmapSize, "queueTime", String.valueOf(queueTime), "isFinal",
                    String.valueOf(isLast));
            return extras;
        }

        synchronized boolean isDone() {
            return this.done;
        }

        void markDone(boolean isLast) {
            markDone(isLast, false);
        }

        void markDone(boolean isLast, boolean evictFromDiskCache) {
            synchronized (this) {
                // Non-final calls change nothing, and the check under the lock lets only the first
                // final call proceed, so disk eviction happens at most once.
                if (!isLast || this.done) {
                    return;
                }
                this.done = true;
            }
            // Runs outside the lock, after done is already set for isDone.
            this.jobScheduler.clearPendingImage();
            if (evictFromDiskCache) {
                // Drop the encoded bytes from both disk caches so they are not read again.
                CacheKey cacheKey = CacheKey.forRequest(this.context.getImageRequest());
                ImagePipelineFactory.getInstance().getMainDiskCache().remove(cacheKey);
                ImagePipelineFactory.getInstance().getSmallImageDiskCache().remove(cacheKey);
            }
        }

        void deliverResult(CloseableImage image, boolean isLast) {
            // The consumer receives a reference made here, which is closed after delivery even if
            // onNewResult throws.
            CloseableReference<CloseableImage> ref = CloseableReference.of(image);
            try {
                markDone(isLast);
                getConsumer().onNewResult(ref, isLast);
            } finally {
                CloseableReference.closeSafely(ref);
            }
        }

        void handleFailure(Throwable throwable) {
            // Only a CorruptedDataException also evicts the request's entries from the disk
            // caches.
            markDone(true, throwable instanceof DecodeExceptions.CorruptedDataException);
            getConsumer().onFailure(throwable);
        }

        void handleCompletion() {
            markDone(true);
            getConsumer().onCompletion();
        }

        protected int getSampleSize(CloseableReference<PooledByteBuffer> bufferRef) {
            return bufferRef.get().size();
        }
    }

    public DecodeProducer(Executor executor, ImageDecoder decoder, Producer<EncodedImage> producer,
            MemoryCache<CacheKey, CloseableImage> memoryCache) {
        // Executor, decoder and input producer must be non-null; memoryCache is not checked, but
        // it is read for thumbnails.
        this.executor = Preconditions.checkNotNull(executor);
        this.decoder = Preconditions.checkNotNull(decoder);
        this.inputProducer = Preconditions.checkNotNull(producer);
        this.memoryCache = memoryCache;
    }

    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        DecodeConsumer decodeConsumer = new DecodeConsumer(consumer, context);
        this.inputProducer.produceResults(decodeConsumer, context);
    }
}
