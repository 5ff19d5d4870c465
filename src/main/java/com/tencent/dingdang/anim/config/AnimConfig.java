/*
 * Animation settings shared by the views: a debug switch and a writable base duration.
 */
package com.tencent.dingdang.anim.config;

import com.tencent.dingdang.anim.DebugFlags;

public class AnimConfig {

    public static final boolean debug = DebugFlags.debug;

    public static int animDuration = 400;
}
