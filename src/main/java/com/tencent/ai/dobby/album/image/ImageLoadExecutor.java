/*
 * Provides one lazily created, process-wide thread pool that runs image decode tasks, with pool
 * sizes scaled to the CPU count and worker threads named with an increasing number.
 */
package com.tencent.ai.dobby.album.image;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */

public class ImageLoadExecutor extends ThreadPoolExecutor{

    private static ImageLoadExecutor instance;

    // cpu数量
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    // 线程池核心线程数
    private static final int corePoolSize = cpuCount * 4 +1;
    // 线程池最大线程数
    private static final int maxPoolSize = cpuCount * 5 +1;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "EasyImageLoader#" + counter.getAndIncrement());
        }
    };


    private ImageLoadExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime,
                                 TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory){
        super(corePoolSize,maxPoolSize,keepAliveTime,unit,workQueue,threadFactory);
    }

    public synchronized static ImageLoadExecutor getInstance(){
        if(null == instance){
            // Threads above the core size end after 10 idle seconds. The synchronized getInstance
            // creates the pool only once.
            instance = new ImageLoadExecutor(corePoolSize,maxPoolSize,10L, TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>(), threadFactory);
        }
        return instance;
    }
}
