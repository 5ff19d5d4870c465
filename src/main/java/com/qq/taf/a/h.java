/*
 * Static equality helpers: each overload forwards its pair to the JceUtil.equals overload with the
 * same parameter types, and the private constructor blocks instances. Mixed primitive arguments
 * widen under Java's overload rules, so a(3, 3L) runs the long version.
 */
package com.qq.taf.a;

import com.qq.taf.jce.JceUtil;

/**
 * JceUtil under the short naming: a(x, y) is equals.
 */
public final class h {
    private h() {
    }

    public static boolean a(boolean x, boolean y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(byte x, byte y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(char x, char y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(short x, short y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(int x, int y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(long x, long y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(float x, float y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(double x, double y) {
        return JceUtil.equals(x, y);
    }

    public static boolean a(Object x, Object y) {
        return JceUtil.equals(x, y);
    }
}
