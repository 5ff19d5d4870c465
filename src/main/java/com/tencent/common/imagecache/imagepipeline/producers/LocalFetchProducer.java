/*
 * Reads an image's bytes from a local source on the given executor and hands them on as a pooled
 * byte buffer. Subclasses supply the stream, its length and the producer name. produceResults
 * wraps the read in a StatefulProducerRunnable, registers cancellation with the context, then
 * submits the runnable. A failed read is reported to the listener and then routed to
 * onFetchCompleted, which subclasses can override to carry the request on elsewhere.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.cache.common.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Fetches resources from local storage.
 */
public abstract class LocalFetchProducer implements Producer<CloseableReference<PooledByteBuffer>> {
    final Executor executor;
    final PooledByteBufferFactory pooledByteBufferFactory;

    protected LocalFetchProducer(Executor executor, PooledByteBufferFactory pooledByteBufferFactory) {
        this.executor = executor;
        this.pooledByteBufferFactory = pooledByteBufferFactory;
    }

    @Override
    public void produceResults(final Consumer<CloseableReference<PooledByteBuffer>> consumer, final ProducerContext context) {
        final ProducerListener listener = context.getListener();
        final String requestId = context.getId();
        final ImageRequest imageRequest = context.getImageRequest();
        // The request's lowest permitted level is set to FULL_FETCH before the read is queued.
        imageRequest.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);

        final StatefulProducerRunnable<CloseableReference<PooledByteBuffer>> fetch = new StatefulProducerRunnable<CloseableReference<PooledByteBuffer>>(consumer, listener,
                getProducerName(), requestId) {
            @Override
            protected void onFailure(Exception e) {
                // onFetchCompleted decides what follows: the base version fails the consumer.
                listener.onProducerFinishWithFailure(requestId, getProducerName(), e, listener.requiresExtraMap(requestId) ? getExtraMapOnFailure(e) : null);
                // The cache key is built only on this failure path, from the same request, and is
                // passed on for subclasses that continue the request.
                onFetchCompleted(consumer, context, CacheKey.forRequest(imageRequest), e);
            }

            @Override
            protected CloseableReference<PooledByteBuffer> getResult() throws IOException {
                InputStream is = null;
                try {
                    is = getInputStream(imageRequest);
                    final int length = getLength(imageRequest);
                    CloseableReference<PooledByteBuffer> ref;
                    // A negative length, such as the -1 a subclass returns when the size is
                    // unknown, makes the factory read the stream with no length argument;
                    // otherwise the length is passed along with the stream.
                    if (length < 0) {
                        ref = CloseableReference.of(pooledByteBufferFactory.newByteBuffer(is));
                    } else {
                        ref = CloseableReference.of(pooledByteBufferFactory.newByteBuffer(is, length));
                    }
                    return ref;
                } finally {
                    if (is != null) {
                        // The stream is closed on success and on failure alike; an IOException
                        // from close propagates out of getResult like one from the read.
                        is.close();
                    }
                }
            }

            @Override
            protected void releaseResult(CloseableReference<PooledByteBuffer> result) {
                // Releases the pooled buffer reference that the runnable hands back.
                CloseableReference.closeSafely(result);
            }
        };

        context.addCallbacks(new ProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // A cancel that arrives after the runnable has been submitted reaches it through
                // this callback.
                fetch.cancel();
            }
        });

        // The read runs on this executor, not on the calling thread, unless the executor runs
        // tasks inline.
        executor.execute(fetch);
    }

    /**
     * Called only after a failed fetch. The default fails the consumer with the fetch's exception,
     * and subclasses override it to continue the request elsewhere.
     */
    protected void onFetchCompleted(Consumer<CloseableReference<PooledByteBuffer>> consumer, ProducerContext producerContext, CacheKey cacheKey, Exception e) {
        consumer.onFailure(e);
    }

    /**
     * @return the input stream
     */
    protected abstract InputStream getInputStream(ImageRequest imageRequest) throws FileNotFoundException;

    /**
     * @return the input stream's length, or -1 if unknown.
     */
    protected abstract int getLength(ImageRequest imageRequest);

    protected abstract String getProducerName();
}
