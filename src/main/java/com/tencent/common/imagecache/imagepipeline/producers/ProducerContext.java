/*
 * Per-request state passed down the producer chain, chiefly a one-way cancellation flag with its
 * callbacks. The flag and the callback list are guarded by the object's lock. Callbacks run
 * outside that lock from a snapshot, so a callback can call back into the context without
 * deadlock.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * What the producers of one request share: its id, the request, the listener, the lowest level
 * the request may go down to, and its cancellation.
 */
public class ProducerContext {
    final String id;
    final ImageRequest imageRequest;
    final ProducerListener listener;
    final ImageRequest.RequestLevel lowestPermittedRequestLevel;
    final List<ProducerContextCallbacks> callbacks = new ArrayList<ProducerContextCallbacks>();
    /**
     * Set from false to true only once and never reset.
     */
    boolean cancelled;

    public ProducerContext(String id, ImageRequest imageRequest, ProducerListener listener,
            ImageRequest.RequestLevel lowestPermittedRequestLevel) {
        this.id = id;
        this.imageRequest = imageRequest;
        this.listener = listener;
        this.lowestPermittedRequestLevel = lowestPermittedRequestLevel;
    }

    public String getId() {
        return id;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    public ProducerListener getListener() {
        return listener;
    }

    public ImageRequest.RequestLevel getLowestPermittedRequestLevel() {
        return lowestPermittedRequestLevel;
    }

    /**
     * Callbacks added after the cancellation are told at once.
     */
    public void addCallbacks(ProducerContextCallbacks callback) {
        // The flag is read under the same lock as the add, so each callback either lands in the
        // list that cancel copies or sees the flag already set; it is told exactly once and never
        // missed.
        boolean now;
        synchronized (this) {
            callbacks.add(callback);
            now = cancelled;
        }
        if (now) {
            callback.onCancellationRequested();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        List<ProducerContextCallbacks> list;
        synchronized (this) {
            // A repeated cancel returns here, so callbacks are told at most once for each request.
            if (cancelled) {
                return;
            }
            cancelled = true;
            // The copy lets callbacks run outside the lock while other threads keep adding to the
            // list.
            list = new ArrayList<ProducerContextCallbacks>(callbacks);
        }
        for (ProducerContextCallbacks callback : list) {
            callback.onCancellationRequested();
        }
    }
}
