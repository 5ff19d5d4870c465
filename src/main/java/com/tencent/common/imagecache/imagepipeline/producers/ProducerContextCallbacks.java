package com.tencent.common.imagecache.imagepipeline.producers;

/**
 * Told when the request of a producer context is cancelled.
 */
public interface ProducerContextCallbacks {
    void onCancellationRequested();
}
