/*
 * Bundles a consumer with its producer context. The request id, listener and source URI are read
 * through the context on each call. It also holds an enqueue time, which starts at 0 and changes
 * only through setEnqueuedTime.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

import android.net.Uri;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.imagepipeline.listener.ProducerListener;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;

/**
 * 描述一个生产者任务
 * 
 */
public class ProducerRequest {
    final Consumer<CloseableReference<PooledByteBuffer>> consumer;
    final ProducerContext context;
    long enqueuedTime;

    /**
     * 构造器
     * 
     * @param consumer
     *        消费着实例
     * @param context
     *        生产者上下文
     */
    public ProducerRequest(Consumer<CloseableReference<PooledByteBuffer>> consumer, ProducerContext context) {
        this.consumer = consumer;
        this.context = context;
        this.enqueuedTime = 0;
    }

    public Consumer<CloseableReference<PooledByteBuffer>> getConsumer() {
        return consumer;
    }

    public ProducerContext getContext() {
        return context;
    }

    public String getRequestId() {
        return context.getId();
    }

    public ProducerListener getListener() {
        return context.getListener();
    }

    public Uri getUri() {
        // Read from the context's image request on every call rather than stored at construction.
        return context.getImageRequest().getSourceUri();
    }

    public long getEnqueuedTime() {
        return enqueuedTime;
    }

    public void setEnqueuedTime(long timeMs) {
        enqueuedTime = timeMs;
    }
}
