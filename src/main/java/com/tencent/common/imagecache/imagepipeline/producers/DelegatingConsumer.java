/*
 * Adapts a consumer of one type to another: subclasses convert results in onNewResultInternal,
 * while failure, completion and progress are forwarded unchanged to the wrapped consumer.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

public abstract class DelegatingConsumer<I, O> extends Consumer<I> {
    /**
     * The wrapped consumer; each forwarded call goes through its synchronized public methods.
     */
    final Consumer<O> consumer;

    public DelegatingConsumer(Consumer<O> consumer) {
        this.consumer = consumer;
    }

    public Consumer<O> getConsumer() {
        return this.consumer;
    }

    @Override
    protected void onFailureInternal(Throwable throwable) {
        this.consumer.onFailure(throwable);
    }

    @Override
    protected void onCompletionInternal() {
        this.consumer.onCompletion();
    }

    @Override
    protected void onProgressUpdateInternal(float progress) {
        this.consumer.onProgressUpdate(progress);
    }
}
