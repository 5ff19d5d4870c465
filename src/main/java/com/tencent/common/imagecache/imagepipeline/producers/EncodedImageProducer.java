/*
 * Converts byte-buffer references from the input producer into encoded images for the consumer,
 * wrapping each non-null buffer and closing the wrapper once the consumer returns.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;

public class EncodedImageProducer implements Producer<EncodedImage> {
    final Producer<CloseableReference<PooledByteBuffer>> inputProducer;

    static class EncodedImageConsumer extends DelegatingConsumer<CloseableReference<PooledByteBuffer>, EncodedImage> {
        EncodedImageConsumer(Consumer<EncodedImage> consumer) {
            super(consumer);
        }

        @Override
        protected void onNewResultInternal(CloseableReference<PooledByteBuffer> ref, boolean isLast) {
            // A null buffer is forwarded as a null image with the same isLast flag.
            if (ref == null) {
                getConsumer().onNewResult(null, isLast);
                return;
            }
            EncodedImage image = EncodedImageProducer.wrap(ref);
            try {
                getConsumer().onNewResult(image, isLast);
            } finally {
                // The wrapper is closed after delivery even if onNewResult throws.
                EncodedImage.closeSafely(image);
            }
        }
    }

    public EncodedImageProducer(Producer<CloseableReference<PooledByteBuffer>> producer) {
        this.inputProducer = producer;
    }

    @Override
    public void produceResults(Consumer<EncodedImage> consumer, ProducerContext context) {
        EncodedImageConsumer encodedImageConsumer = new EncodedImageConsumer(consumer);
        this.inputProducer.produceResults(encodedImageConsumer, context);
    }

    /**
     * Each call builds a new EncodedImage around the given reference.
     */
    static EncodedImage wrap(CloseableReference<PooledByteBuffer> ref) {
        return new EncodedImage(ref);
    }
}
