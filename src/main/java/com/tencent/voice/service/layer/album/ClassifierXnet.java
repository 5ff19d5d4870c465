package com.tencent.voice.service.layer.album;

import android.graphics.Bitmap;

/**
 * The photo classifier of the native library xnet_classifier: Init takes the model
 * (xnet_classifier.param.bin.xd, xnet_classifier.bin.xd), the labels (label.txt) and the
 * thresholds (threshold.txt); Classifier fills the best topK labels with their scores.
 */
public class ClassifierXnet {

    static {
        // Loaded once, on first use of the class; a missing library throws UnsatisfiedLinkError
        // there.
        System.loadLibrary("xnet_classifier");
    }

    /**
     * The native names must match the library's exported functions, so these methods cannot be
     * renamed, misspelling included.
     */
    public native boolean Init(byte[] param, byte[] bin, byte[] labels, byte[] thresholds);

    public native void GetOuputsize(int[] outputSize);

    public native boolean Classifier(Bitmap bitmap, int[] indices, String[] labels, float[] scores,
                                     float[] confidences, int nScores, int topK);
}
