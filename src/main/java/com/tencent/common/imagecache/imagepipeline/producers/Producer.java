package com.tencent.common.imagecache.imagepipeline.producers;

/**
 * One step of the image pipeline: produces results for a request into a consumer, usually by
 * asking the next producer.
 */
public interface Producer<T> {
    /**
     * The consumer receives this request's results; the context carries its cancellation and its
     * listener.
     */
    void produceResults(Consumer<T> consumer, ProducerContext context);
}
