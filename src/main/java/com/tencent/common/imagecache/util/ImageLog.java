package com.tencent.common.imagecache.util;

import android.util.Log;

/**
 * Debug log of the image cache, tagged with the calling class.
 */
public final class ImageLog {
    private ImageLog() {
    }

    public static void log(Class<?> source, String message) {
        // getSimpleName is empty for an anonymous class, so such messages start with ": ".
        Log.d("ImageCache", source.getSimpleName() + ": " + message);
    }
}
