package com.tencent.common.imagecache.datasource;

import android.graphics.Bitmap;

/**
 * Turns a request string into a Bitmap at the scale described by scaleString.
 */
public interface BitmapDecoder {
    /**
     * decode bitmap for request
     * @return bitmap
     */
    Bitmap decodeBitmap(String scaleString,String requestString);
}
