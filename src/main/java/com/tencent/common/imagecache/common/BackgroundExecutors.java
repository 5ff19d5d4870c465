/*
 * Creates the pipeline's two executors lazily on first request and keeps each for the life of the
 * process, under the class lock so concurrent first calls build only one.
 */
package com.tencent.common.imagecache.common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The image pipeline's threads: a pool for fetching and decoding, and one scheduler for delayed
 * submits. Both use daemon threads.
 */
public final class BackgroundExecutors {
    static final int BACKGROUND_THREADS = 3;

    private static ExecutorService backgroundExecutor;
    private static ScheduledExecutorService scheduledExecutor;

    private BackgroundExecutors() {
    }

    static ThreadFactory threadFactory(final String prefix) {
        // Each factory has its own counter, so threads are numbered 1, 2, 3 per prefix, e.g.
        // image-background-1.
        final AtomicInteger number = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, prefix + number.incrementAndGet());
                // Daemon threads do not keep the process alive when only pipeline work is left.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static synchronized Executor getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            // At most three tasks run at once; further ones wait in the pool's queue.
            backgroundExecutor = Executors.newFixedThreadPool(BACKGROUND_THREADS, threadFactory("image-background-"));
        }
        return backgroundExecutor;
    }

    public static synchronized ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor(threadFactory("image-scheduled-"));
        }
        return scheduledExecutor;
    }
}
