/*
 * Holds one global debug switch, parsed from a string literal when the class loads.
 */
package com.tencent.dingdang.anim;

public final class DebugFlags {
    public static final boolean debug = Boolean.parseBoolean("true");
}
