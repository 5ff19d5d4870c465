/*
 * Java front end to the native "gif-jni" decoder. getInstance loads the library and calls init
 * once for a shared instance. Every public method calls its native counterpart only while
 * mIsLoadLibSuccess is true. Otherwise it returns 0, false or null, or does nothing. A handle from
 * openFile, openStream or openArray is passed as gifPtr to renderFrame, getComment, getLoopCount,
 * getDurtion and free, and 0 means no usable handle.
 */
package com.tencent.smtt.image.gif;

import android.graphics.Bitmap;
import android.os.Build;

import qrom.component.log.QRomLog;

public class libgif {

    private static final String LOGTAG = "qbx5-image";

    private static libgif mInstance = null;
    public static boolean mIsLoadLibSuccess = false;

    public static libgif getInstance() {
        // The instance is created even when loading fails. Its methods then return the fallback
        // values and do not crash.
        if (mInstance == null) {
            loadGifLibraryIfNeed();
            mInstance = new libgif();
            mInstance.init();
        }
        return mInstance;
    }

    public static void loadGifLibraryIfNeed() {
        // After one success the load is skipped; after a failure, each later call tries again.
        if (!mIsLoadLibSuccess) {
            // 低版本也不支持Gif
            if (Build.VERSION.SDK_INT >= 8) {
                try {
                    System.loadLibrary("gif-jni");
                    mIsLoadLibSuccess = true;
                } catch (UnsatisfiedLinkError e) {
                    QRomLog.e(LOGTAG, "Load GIF Library Error...: libgif.java - loadGifLibraryIfNeed()");
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void init() {
        if (mIsLoadLibSuccess) {
            // Static native setup, run once by getInstance right after the library loads.
            libgif.nativeInit();
        }
    }

    public long openFile(String pathName, int[] dims) {
        if (mIsLoadLibSuccess) {
            // Returns 0 when the library is not loaded, the same value callers treat as an open
            // failure.
            return nativeOpenFile(pathName, dims);
        } else {
            return 0;
        }
    }

    public long openStream(int[] dims) {
        if (mIsLoadLibSuccess) {
            return nativeOpenStream(dims);
        } else {
            return 0;
        }
    }

    public long openArray(byte[] buffer, int[] dims) {
        if (mIsLoadLibSuccess) {
            return nativeOpenArray(buffer, dims);
        } else {
            return 0;
        }
    }

    public boolean renderFrame(Bitmap bitmap, long gifPtr, boolean resetFlag) {
        if (mIsLoadLibSuccess) {
            // false when the library is missing, so callers cannot tell this apart from a failed
            // render.
            return nativeRenderFrame(bitmap, gifPtr, resetFlag);
        } else {
            return false;
        }
    }

    public void free(long gifPtr) {
        if (mIsLoadLibSuccess) {
            // Does nothing when the library is not loaded, matching the 0 handles returned in that
            // case.
            nativeFree(gifPtr);
        }
    }

    public String getComment(long gifPtr) {
        if (mIsLoadLibSuccess) {
            return nativeGetComment(gifPtr);
        } else {
            return null;
        }
    }

    public int getLoopCount(long gifPtr) {
        if (mIsLoadLibSuccess) {
            return nativeGetLoopCount(gifPtr);
        } else {
            return 0;
        }
    }

    public long getDurtion(long gifPtr) {
        if (mIsLoadLibSuccess) {
            return nativeGetDurtion(gifPtr);
        } else {
            return 0;
        }
    }

    /**
     * Only the native setup is static; all other native calls go through an instance.
     */
    private static native void nativeInit();
    private native long nativeOpenFile(String nameData, int[] dims);
    private native long nativeOpenStream(int[] dims);
    private native long nativeOpenArray(byte[] buffer, int[] dims);
    private native boolean nativeRenderFrame(Bitmap bitmap, long gifPtr, boolean resetFlag);
    private native void nativeFree(long gifPtr);
    private native String nativeGetComment(long gifPtr);
    private native int nativeGetLoopCount(long gifPtr);
    private native long nativeGetDurtion(long gifPtr);
}
