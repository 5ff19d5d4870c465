package com.facebook.react.uimanager;

import android.content.res.Resources;

/**
 * Stand-in for React Native's PixelUtil: pixels to density-independent pixels.
 */
public class PixelUtil {
    public static float toDIPFromPixel(float value) {
        return value / Resources.getSystem().getDisplayMetrics().density;
    }
}
