/*
 * Loads a native library by name. It returns 0 on success, and ISS_ERROR_INVALID_CALL for a null
 * or empty name or a failed load; load failures are logged rather than thrown.
 */
package com.tencent.ai.sdk.utils;

import android.text.TextUtils;

public class LibraryUtils {
    public LibraryUtils() {
    }

    public static int loadLibrary(String library) {
        int ret = ISSErrors.ISS_ERROR_INVALID_CALL;

        try {
            if(!TextUtils.isEmpty(library)) {
                System.loadLibrary(library);
                ret = 0;
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtils.errorWithThrowable("LibraryUtils", "LibraryUtils load error=" + e.getMessage(), e);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("LibraryUtils", "LibraryUtils load error=" + e.getMessage(), e);
        }

        return ret;
    }
}
