/*
 * Serves a cached current time that a dedicated background thread refreshes in an endless loop.
 * The constructor starts that thread, and readers just return the last stored value.
 */
package com.qq.taf.proxy.utils;

import com.qq.taf.proxy.TafLoggerCenter;

/**
 * 
 * 性能要求很高时,用TimeProvider替代System.currentTimeMillis().
 */
public class TimeProvider extends Object {
    /**
     * It is volatile so that reader threads see the values written by the updater thread.
     */
    private volatile long current = System.currentTimeMillis();

    /**
     * 启动一个后台线程
     * 
     * @param fSleepInterval
     *            更新间隔,单位:毫秒
     */
    public TimeProvider(String name, final int fSleepInterval) {
        super();
        String threadName = "TimeProvider_" + name;

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                for (;;) {
                    current = System.currentTimeMillis();
                    try {
                        Thread.sleep(fSleepInterval);
                    } catch (Throwable e) {
                        TafLoggerCenter.error("TimeProvider thread error", e);
                    }
                }
            }
        }, threadName);
        t.start();
    }

    /**
     * 返回一个粗略的当前时间(也可差不多看成System.currentTimeMillis())，误差最大值为最开始传入的精度
     */
    public long currentTimeMillis() {
        return current;
    }

    /**
     * Prints 100 readings 30 ms apart, so with a 100 ms interval each value repeats about three or
     * four times.
     */
    public static void main(String... args) throws Throwable {
        TimeProvider sw1 = new TimeProvider("test", 100);
        for (int i = 0; i < 100; i++) {
            System.out.println(sw1.currentTimeMillis());
            Thread.sleep(30);
        }
    }

}
