/*
 * Static shortcuts that resolve strings, colors, drawables, dimensions and bitmaps against the
 * VoiceApplication instance, so callers need no Context of their own.
 */
package com.tencent.ai.dobby.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.tencent.ai.dobby.VoiceApplication;

public class ResourceUtils {

    public static Context getAppContext() {
        return VoiceApplication.getInstance();
    }

    public static String getString(int resId) {
        return getAppContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getAppContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getAppContext(), resId);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and keeps a nonzero size at least 1 px.
     */
    public static int getDimensionSize(int resId) {
        return getAppContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * getDimensionPixelOffset truncates instead of rounding.
     */
    public static int getDimensionOffset(int resId) {
        return getAppContext().getResources().getDimensionPixelOffset(resId);
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(getAppContext().getResources(), resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5
     * = 5.0, which is 5 px.
     */
    public static int dpToPx(int dp) {
        return (int) (((float) dp * getDisplayMetrics().density) + 0.5f);
    }
}
