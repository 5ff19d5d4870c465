/*
 * Maps 0..1 onto 0..1, steep at both ends and flat around 0.5, with exponent 2·power. For example,
 * power 1 maps 0.25 to 0.375.
 */
package com.tencent.dingdang.anim.widget;

import android.view.animation.Interpolator;

class PowerInterpolator implements Interpolator {

    final float power;

    public PowerInterpolator() {
        this(1.0f);
    }

    public PowerInterpolator(float power) {
        this.power = power;
    }

    @Override
    public float getInterpolation(float t) {
        return t < 0.5 ? (float) (1.0 - Math.pow(1.0f - 2 * t, 2 * power)) / 2
                : (float) Math.pow(2 * (t - 0.5), 2 * power) / 2 + 0.5f;
    }
}
