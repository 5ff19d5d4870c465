/*
 * Builds a thumbnail for a local file path, puts the decoded bitmap into a thumbnail memory cache
 * and hands a JPEG-encoded copy onward as a pooled byte buffer. The work runs in a
 * StatefulProducerRunnable on the given executor and can be cancelled through the context.
 * getResult decodes through the BitmapDecoder, stores the bitmap under the request's key, then
 * compresses it into a pooled output stream. A path that is empty or not absolute yields a null
 * result. A failed decode is reported straight to the listener and the consumer.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.common.imagecache.cache.base.CacheKey;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.ImmutableMap;
import com.tencent.common.imagecache.imagepipeline.cache.MemoryCache;
import com.tencent.common.imagecache.imagepipeline.cachekey.CacheKeyFactory;
import com.tencent.common.imagecache.imagepipeline.image.CloseableBitmap;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.imagepipeline.memory.BitmapPool2;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferFactory;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBufferOutputStream;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

public class LocalThumbnailBitmapProducer implements Producer<CloseableReference<PooledByteBuffer>> {
    private Executor executor;
    PooledByteBufferFactory pooledByteBufferFactory;
    BitmapDecoder thumbnailProvider;
    MemoryCache<CacheKey, CloseableBitmap> thumbnailCache;
    CacheKeyFactory cacheKeyFactory;
    BitmapPool2 bitmapPool;

    public LocalThumbnailBitmapProducer(
            Executor executor,
            PooledByteBufferFactory pooledByteBufferFactory,
            MemoryCache<CacheKey, CloseableBitmap> thumbnailCache,
            BitmapDecoder thumbProvider,
            BitmapPool2 bitmapPool,
            CacheKeyFactory cacheKeyFactory) {
        this.executor = executor;
        this.pooledByteBufferFactory = pooledByteBufferFactory;
        this.thumbnailProvider = thumbProvider;
        this.thumbnailCache = thumbnailCache;
        this.cacheKeyFactory = cacheKeyFactory;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public void produceResults(final Consumer<CloseableReference<PooledByteBuffer>> consumer, final ProducerContext context) {
        final ProducerListener listener = context.getListener();
        final String requestId = context.getId();
        final ImageRequest imageRequest = context.getImageRequest();

        final StatefulProducerRunnable<CloseableReference<PooledByteBuffer>> thumbnailRunnable = new StatefulProducerRunnable<CloseableReference<PooledByteBuffer>>(consumer,
                listener, "LocalThumbnailProducer", requestId) {

            @Override
            protected CloseableReference<PooledByteBuffer> getResult() {
                final int targetWidth = imageRequest.getPreferredWidth();
                final int targetHeight = imageRequest.getPreferredHeight();
                final String filePath = imageRequest.getSourceUri().toString();
                CloseableReference<PooledByteBuffer> ref = null;
                // 只处理绝对路径
                if (!TextUtils.isEmpty(filePath) && filePath.startsWith(File.separator)) {
                    // The target width and height are the request's preferred size.
                    CloseableBitmap thumbnail = thumbnailProvider.decode(filePath, targetWidth, targetHeight,
                            pooledByteBufferFactory, bitmapPool, cacheKeyFactory);
                    // A null thumbnail, a missing bitmap or a recycled bitmap all count as a
                    // failed decode.
                    if (thumbnail != null && thumbnail.getUnderlyingBitmap() != null
                            && !thumbnail.getUnderlyingBitmap().isRecycled()) {
                        CacheKey cacheKey = CacheKey.fromRequest(imageRequest);
                        CloseableReference<CloseableBitmap> thumbnailCacheRef = null;
                        try {
                            // The cache receives a new reference wrapping the thumbnail and
                            // returns a reference of its own, which is closed right after because
                            // only the cache entry is needed here.
                            thumbnailCacheRef = thumbnailCache.put(cacheKey, CloseableReference.of(thumbnail));
                        } catch (Throwable t) {
                            CloseableReference.closeSafely(thumbnailCacheRef);
                            throw t;
                        }
                        if (thumbnailCacheRef != null) {
                            CloseableReference.closeSafely(thumbnailCacheRef);
                        }

                        final PooledByteBufferOutputStream os = pooledByteBufferFactory.newOutputStream();
                        try {
                            Bitmap bitmap = thumbnail.getUnderlyingBitmap();
                            // The bitmap is checked again before compression; if it is missing or
                            // recycled at this point, the result stays null.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                context.setIsIntermediateResultExpected(true);
                                // Quality 100 is the highest JPEG quality; the encoded bytes go
                                // into the pooled stream and are then wrapped as the result.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                ref = CloseableReference.of(os.toByteBuffer());
                            }
                        } finally {
                            // The stream is closed on every path, after its bytes have been taken
                            // as a byte buffer.
                            os.close();
                        }
                    } else {
                        final RuntimeException e = new RuntimeException("getThumbnail returned null");
                        // The failure goes to the listener and the consumer here, and getResult
                        // then still returns null.
                        listener.onProducerFinishWithFailure(requestId, "LocalThumbnailProducer", e, getExtraMapOnFailure(e));
                        consumer.onFailure(e);
                    }
                }
                return ref;
            }

            @Override
            protected void releaseResult(CloseableReference<PooledByteBuffer> result) {
                CloseableReference.closeSafely(result);
            }

            @Override
            protected void disposeResult(CloseableReference<PooledByteBuffer> result) {
                super.disposeResult(result);
            }

            @Override
            protected Map<String, String> getExtraMap(CloseableReference<PooledByteBuffer> result) {
                // Records "true" or "false" depending on whether a thumbnail buffer was produced.
                return ImmutableMap.of("createdThumbnail", Boolean.toString(result != null));
            }
        };

        context.addCancellationListener(new CancellationListener() {
            @Override
            public void onCancellationRequested() {
                // A cancel from the context cancels the runnable.
                thumbnailRunnable.cancel();
            }
        });
        executor.execute(thumbnailRunnable);
    }
}
