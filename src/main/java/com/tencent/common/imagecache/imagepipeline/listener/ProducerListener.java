package com.tencent.common.imagecache.imagepipeline.listener;

import com.tencent.common.imagecache.util.ImageLog;

import java.util.Map;

/**
 * Hears each producer of a request start and finish; this one writes it to the image log and asks
 * for no extras.
 */
public class ProducerListener {

    public void onProducerStart(String requestId, String producerName) {
        ImageLog.log(getClass(), requestId + " start " + producerName);
    }

    public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        ImageLog.log(getClass(), requestId + " done " + producerName);
    }

    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable,
            Map<String, String> extraMap) {
        // The throwable is written with its toString, so no stack trace is logged.
        ImageLog.log(getClass(), requestId + " failed " + producerName + ": " + throwable);
    }

    public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {
        ImageLog.log(getClass(), requestId + " cancelled " + producerName);
    }

    /**
     * False: this listener needs no extras and ignores the extraMap arguments.
     */
    public boolean requiresExtraMap(String requestId) {
        return false;
    }
}
