package com.tencent.feedback.anr;

import android.content.Context;

/**
 * Stand-in for the maker's ANR report SDK (not had): reports nothing.
 */
public class ANRReport {
    public static void startANRMonitor(Context context) {
    }
}
