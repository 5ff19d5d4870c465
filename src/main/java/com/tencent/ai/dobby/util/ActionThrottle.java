package com.tencent.ai.dobby.util;

import android.os.SystemClock;

/**
 * Global throttle shared by all callers through a static timestamp.
 */
public class ActionThrottle {
    private static long lastActionTime;

    /**
     * Default gap of 300 ms.
     */
    public static boolean allowAction(){
        return allowActionAfter(300);
    }

    // Returns false if the last allowed action was less than the given interval ago.
    public static boolean allowActionAfter(long sleepTimeMillis){
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the gap.
        long currTime = SystemClock.elapsedRealtime();
        boolean res = true;
        // A rejected call does not move the timestamp; e.g. calls at 0, 200 and 310 ms with a 300
        // ms gap allow the first and third.
        if(currTime - lastActionTime < sleepTimeMillis){
            res = false;
        } else {
            lastActionTime = currTime;
        }
        return res;
    }
}
