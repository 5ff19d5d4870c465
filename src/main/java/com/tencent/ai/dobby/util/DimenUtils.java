package com.tencent.ai.dobby.util;

import android.content.Context;

/**
 * Reads dimension resources as pixel sizes.
 */
public class DimenUtils {
    public static int getPixelSize(Context context, int dimenId) {
        // Rounded to whole pixels; a non-zero size never becomes 0.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
