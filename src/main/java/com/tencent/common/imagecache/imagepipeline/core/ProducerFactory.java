/*
 * Builds two producer chains once and runs each image request through one of them, giving the
 * caller a DataSource that receives the results. The constructor wires each chain from the bottom
 * up, with every producer wrapping the one it falls back to. The decoded chain reaches the encoded
 * chain below its decode step, so both share the same memory and disk caches. Every get...Sequence
 * method forwards to submit, which gives the request a fresh id, builds its ProducerContext and
 * relays the consumer callbacks into the DataSource; closing that DataSource cancels the context.
 */
package com.tencent.common.imagecache.imagepipeline.core;

import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.common.BackgroundExecutors;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.decoder.ImageDecoder;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.producers.BitmapMemoryCacheProducer;
import com.tencent.common.imagecache.imagepipeline.producers.Consumer;
import com.tencent.common.imagecache.imagepipeline.producers.DecodeProducer;
import com.tencent.common.imagecache.imagepipeline.producers.DiskCacheProducer;
import com.tencent.common.imagecache.imagepipeline.producers.EncodedImageProducer;
import com.tencent.common.imagecache.imagepipeline.producers.EncodedMemoryCacheProducer;
import com.tencent.common.imagecache.imagepipeline.producers.NetworkFetchProducer;
import com.tencent.common.imagecache.imagepipeline.producers.Producer;
import com.tencent.common.imagecache.imagepipeline.producers.ProducerContext;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The producer sequences and the data sources that run them. Encoded sequence: encoded memory
 * cache, disk cache, network fetch. Decoded sequence: bitmap memory cache, decode, then the
 * encoded sequence.
 */
public class ProducerFactory {
    final Producer<CloseableReference<PooledByteBuffer>> encodedSequence;
    final Producer<CloseableReference<CloseableImage>> decodedSequence;
    final ProducerListener listener = new ProducerListener();
    /**
     * incrementAndGet makes the first id "1" and keeps ids unique even when several threads call
     * submit at once.
     */
    final AtomicLong requestIds = new AtomicLong();

    ProducerFactory(ImagePipelineFactory pipeline) {
        // The fetch producer is built first because the disk producer below takes it as the step
        // it falls back to.
        NetworkFetchProducer fetch = new NetworkFetchProducer(BackgroundExecutors.getBackgroundExecutor(),
                pipeline.getPooledByteBufferFactory());
        DiskCacheProducer disk = new DiskCacheProducer(pipeline.getMainDiskCache(),
                pipeline.getSmallImageDiskCache(), fetch);
        encodedSequence = new EncodedMemoryCacheProducer(pipeline.getEncodedMemoryCache(), disk);
        // Decode gets its input through an EncodedImageProducer over encodedSequence, so a decoded
        // request that misses the bitmap cache runs the whole encoded chain.
        DecodeProducer decode = new DecodeProducer(BackgroundExecutors.getBackgroundExecutor(), new ImageDecoder(),
                new EncodedImageProducer(encodedSequence), pipeline.getBitmapMemoryCache());
        decodedSequence = new BitmapMemoryCacheProducer(pipeline.getBitmapMemoryCache(), decode);
    }

    /**
     * Like the full, bitmap and postprocessed variants, this ignores callerContext and runs the
     * same decoded chain.
     */
    public DataSource<CloseableReference<CloseableImage>> getNetworkSequence(ImageRequest request, Object callerContext) {
        return submit(decodedSequence, request);
    }

    public DataSource<CloseableReference<CloseableImage>> getFullSequence(ImageRequest request, Object callerContext) {
        return submit(decodedSequence, request);
    }

    public DataSource<CloseableReference<CloseableImage>> getBitmapSequence(ImageRequest request, Object callerContext) {
        return submit(decodedSequence, request);
    }

    public DataSource<CloseableReference<CloseableImage>> getThumbnailSequence(ImageRequest request, Object callerContext) {
        // This changes the caller's own ImageRequest, so the thumbnail type stays set on it after
        // the call returns.
        request.setImageType(ImageRequest.ImageType.THUMBNAIL);
        return submit(decodedSequence, request);
    }

    public DataSource<CloseableReference<CloseableImage>> getPostprocessedSequence(ImageRequest request,
            Object callerContext) {
        return submit(decodedSequence, request);
    }

    /**
     * The encoded bytes, undecoded (for animated images).
     */
    public DataSource<CloseableReference<PooledByteBuffer>> getBitmapSequenceForDataSource(ImageRequest request,
            Object callerContext) {
        return submit(encodedSequence, request);
    }

    <T> DataSource<T> submit(Producer<T> producer, ImageRequest request) {
        final DataSource<T> dataSource = new DataSource<T>();
        // The lowest permitted level is the request's fetch level, which is FULL_FETCH unless the
        // caller set another.
        final ProducerContext context = new ProducerContext(String.valueOf(requestIds.incrementAndGet()), request,
                listener, request.getFetchLevel());
        // Closing the data source cancels the context, which then tells each callback the
        // producers registered on it.
        dataSource.setOnClose(new Runnable() {
            @Override
            public void run() {
                context.cancel();
            }
        });
        producer.produceResults(new Consumer<T>() {
            @Override
            protected void onNewResultInternal(T result, boolean isLast) {
                dataSource.setResult(result, isLast);
            }

            @Override
            protected void onFailureInternal(Throwable throwable) {
                dataSource.setFailure(throwable);
            }

            // A completion with no result, as when StatefulProducerRunnable is cancelled before it
            // runs, still ends the data source with a null last result.
            @Override
            protected void onCompletionInternal() {
                dataSource.setResult(null, true);
            }

            @Override
            protected void onExceptionInternal(Exception exception) {
                dataSource.setFailure(exception);
            }
        }, context);
        return dataSource;
    }
}
