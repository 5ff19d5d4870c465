package com.tencent.common.imagecache.imagepipeline.producers;

import android.os.SystemClock;

import com.tencent.common.imagecache.common.BackgroundExecutors;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Responsible for running your {@link JobRunnable}.
 * 
 * <p>
 * You may want to call {@link JobScheduler#scheduleJob()} to schedule the JobRunnable
 * or {@link JobScheduler#clearPendingImage()} to remove any pending image from
 * the scheduler.
 */
public class JobScheduler {
    /**
     * IDLE goes to QUEUED in scheduleJob, and QUEUED goes to RUNNING in doWork. A scheduleJob
     * during a run moves RUNNING to RUNNING_AND_PENDING. When the run ends, the state becomes
     * QUEUED again if a run is pending, else IDLE. At most one run is queued or running at a time.
     */
    static enum JobState {
        IDLE,
        QUEUED,
        RUNNING,
        RUNNING_AND_PENDING;
    }

    public interface JobRunnable {
        /**
         * EncodedImage是通过一个个网络包发过来的，会不断调用本接口，从而对EncodedImage进行处理
         * 
         * @param encodedImage
         *        所要处理的输入图像
         * @param isLast
         *        该图像是否为网络包序列的最后一个
         */
        public void run2(EncodedImage encodedImage, boolean isLast);
    }

    final Executor executor;
    final JobRunnable callback;
    final int minimumDelayMs;//最短延迟时间，单位为毫秒
    final Runnable doWorkRunnable;
    final Runnable submitRunnable;

    EncodedImage pendingImage;
    boolean pendingIsLast;
    JobState state;
    long lastEnqueueTime;
    long lastRunStartTime;

    /**
     * 构造器
     * 
     * @param executor
     *        线程池
     * @param callback
     *        Runnabel
     * @param minimumDelayMs
     *        两次执行之间的最短延迟，单位为毫秒
     */
    public JobScheduler(Executor executor, JobRunnable callback, int minimumDelayMs) {
        this.executor = executor;
        this.callback = callback;
        this.minimumDelayMs = minimumDelayMs;
        doWorkRunnable = new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        };
        submitRunnable = new Runnable() {
            @Override
            public void run() {
                submitToExecutor();
            }
        };
        pendingImage = null;
        pendingIsLast = false;
        state = JobState.IDLE;
        lastEnqueueTime = 0;
        lastRunStartTime = 0;
    }

    /**
     * 清空缓存的网络包
     */
    public void clearPendingImage() {
        EncodedImage oldEncodedImage;
        synchronized (this) {
            oldEncodedImage = pendingImage;
            pendingImage = null;
            pendingIsLast = false;
        }
        // Closed outside the lock so no release work runs while holding the monitor.
        EncodedImage.closeSafely(oldEncodedImage);
    }

    /**
     * 缓存一个新的网络包
     * 
     * @param encodedImage
     *        新的网络包
     * @param isLast
     *        该图像是否为网络包序列的最后一个
     * @return 如果网络包放入失败，那么返回false，否则返回true
     */
    public boolean setPendingImage(EncodedImage encodedImage, boolean isLast) {
        // A non-last image that is not valid is rejected. A last one is accepted even if null, so
        // the final call still reaches run2.
        if (!shouldProcess(encodedImage, isLast)) {
            return false;
        }
        EncodedImage oldEncodedImage;
        synchronized (this) {
            oldEncodedImage = pendingImage;
            // The scheduler keeps its own copy, so the caller still closes the image it passed in.
            // Only the newest pending image survives, and the replaced one is closed below.
            pendingImage = EncodedImage.copyOf(encodedImage);
            pendingIsLast = isLast;
        }
        EncodedImage.closeSafely(oldEncodedImage);
        return true;
    }

    /**
     * 安排执行JobRunnale
     * 
     * @return 没有可处理的网络包时返回false，否则返回true
     */
    public boolean scheduleJob() {
        long now = SystemClock.uptimeMillis();
        long when = 0;
        boolean shouldEnqueue = false;

        synchronized (this) {
            // check if job is available to be queued, and mark the job as QUEUED
            if (!shouldProcess(pendingImage, pendingIsLast)) {
                return false;
            }
            // In QUEUED or RUNNING_AND_PENDING nothing changes, because the run already due will
            // pick up the latest pendingImage.
            switch (state) {
                case IDLE:
                    // 计算下次执行的时间，即当前时间以及上次执行开始事件+最小延迟，取两者的最大值
                    when = Math.max(lastRunStartTime + minimumDelayMs, now);
                    shouldEnqueue = true;
                    lastEnqueueTime = now;
                    state = JobState.QUEUED;
                    break;
                case RUNNING:
                    state = JobState.RUNNING_AND_PENDING;
                    break;
                default:
            }
        }
        if (shouldEnqueue) {
            submitAfterDelay(when - now);
        }
        return true;
    }

    void submitAfterDelay(long delay) {
        // With no delay the submit happens on the caller's thread, outside the lock.
        if (delay > 0) {
            BackgroundExecutors
                    .getScheduledExecutor()
                    .schedule(submitRunnable, delay, TimeUnit.MILLISECONDS);
        } else {
            submitRunnable.run();
        }
    }

    void submitToExecutor() {
        executor.execute(doWorkRunnable);
    }

    void doWork() {
        long now = SystemClock.uptimeMillis();
        EncodedImage oldEncodedImage;
        boolean oldIsLast;
        // Taking and clearing the image under the lock means a setPendingImage during the run
        // becomes input for the next run, not this one.
        synchronized (this) {
            oldEncodedImage = pendingImage;
            oldIsLast = pendingIsLast;
            pendingImage = null;
            pendingIsLast = false;
            state = JobState.RUNNING;
            lastRunStartTime = now;
        }

        try {//对缓存的网络包进行处理
            // Checked again because clearPendingImage may have emptied the image between
            // scheduling and running.
            if (shouldProcess(oldEncodedImage, oldIsLast)) {
                callback.run2(oldEncodedImage, oldIsLast);
            }
        } finally {
            EncodedImage.closeSafely(oldEncodedImage);
            // Runs in finally, so the state leaves RUNNING even if run2 throws.
            onWorkFinished();
        }
    }

    void onWorkFinished() {
        long now = SystemClock.uptimeMillis();
        long nextRunDelay = 0;
        boolean shouldEnqueue = false;
        synchronized (this) {
            if (state == JobState.RUNNING_AND_PENDING) {
                // This holds an absolute time, not a delay. now is subtracted from it at the
                // submit below.
                nextRunDelay = Math.max(lastRunStartTime + minimumDelayMs, now);
                shouldEnqueue = true;
                lastEnqueueTime = now;
                state = JobState.QUEUED;
            } else {
                state = JobState.IDLE;
            }
        }
        if (shouldEnqueue) {
            submitAfterDelay(nextRunDelay - now);
        }
    }

    static boolean shouldProcess(EncodedImage encodedImage, boolean isLast) {
        return isLast || EncodedImage.isValid(encodedImage);
    }

    /**
     * Gets the scheduling queue time for job currently being executed.
     * 
     * <p>
     * This is calculated as the time between the job is submitted to the scheduler queue until it
     * is dequeued from the scheduler and being sent to the executor for execution.
     * 
     * @return the queue time for the current job. it will return the default value 0 if no job has been
     *         updated yet.
     */
    public synchronized long getQueueDelay() {
        return lastRunStartTime - lastEnqueueTime;
    }
}
