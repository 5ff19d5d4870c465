package com.tencent.common.imagecache.imagepipeline.producers;

import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work of one producer run on an executor: getResult() makes the result, which goes to the
 * consumer as the last one and is then released. Cancelled before it runs, it does nothing but
 * complete the consumer.
 */
public abstract class StatefulProducerRunnable<T> implements Runnable {
    static final int CREATED = 0;
    static final int STARTED = 1;
    static final int CANCELLED = 2;
    static final int FINISHED = 3;

    final AtomicInteger state = new AtomicInteger(CREATED);
    final Consumer<T> consumer;
    final ProducerListener listener;
    final String producerName;
    final String requestId;

    public StatefulProducerRunnable(Consumer<T> consumer, ProducerListener listener, String producerName,
            String requestId) {
        this.consumer = consumer;
        this.listener = listener;
        this.producerName = producerName;
        this.requestId = requestId;
        listener.onProducerStart(requestId, producerName);
    }

    @Override
    public final void run() {
        if (!state.compareAndSet(CREATED, STARTED)) {
            return;
        }
        T result;
        try {
            result = getResult();
        } catch (Exception e) {
            state.set(FINISHED);
            onFailure(e);
            return;
        }
        if (!state.compareAndSet(STARTED, FINISHED)) {
            releaseResult(result);
            return;
        }
        try {
            onSuccess(result);
            consumer.onNewResult(result, true);
        } finally {
            releaseResult(result);
        }
    }

    public void cancel() {
        if (state.compareAndSet(CREATED, CANCELLED)) {
            listener.onProducerFinishWithCancellation(requestId, producerName, null);
            consumer.onCompletion();
        }
    }

    protected void onSuccess(T result) {
        listener.onProducerFinishWithSuccess(requestId, producerName, null);
    }

    /**
     * Reports the failure and fails the consumer. An override that passes the request on elsewhere
     * leaves the consumer to that.
     */
    protected void onFailure(Exception e) {
        listener.onProducerFinishWithFailure(requestId, producerName, e, getExtraMapOnFailure(e));
        consumer.onFailure(e);
    }

    protected Map<String, String> getExtraMapOnFailure(Exception e) {
        return null;
    }

    protected abstract T getResult() throws Exception;

    protected void releaseResult(T result) {
    }
}
