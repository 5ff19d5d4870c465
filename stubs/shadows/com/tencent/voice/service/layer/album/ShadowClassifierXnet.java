package com.tencent.voice.service.layer.album;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native photo classifier (library xnet_classifier, which can't be had) under
 * Robolectric: Init takes the labels of label.txt, one a line; the output size is their count. It
 * recognises nothing: the labels it "sees" in a photo are what the caller set up for the photo's
 * file (see), best first; a photo with nothing set up is not classified.
 */
@Implements(ClassifierXnet.class)
public class ShadowClassifierXnet {

    private static final Map<String, String[]> SEEN = new ConcurrentHashMap<>();

    private final List<String> labels = new ArrayList<>();

    /** The labels the classifier is to see in the photo at path, best first. */
    public static void see(String path, String... photoLabels) {
        SEEN.put(path, photoLabels);
    }

    @Implementation
    protected boolean Init(byte[] param, byte[] bin, byte[] labelBytes, byte[] thresholds) {
        labels.clear();
        for (String line : new String(labelBytes, StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty()) {
                labels.add(line.trim());
            }
        }
        return !labels.isEmpty();
    }

    @Implementation
    protected void GetOuputsize(int[] outputSize) {
        outputSize[0] = labels.size();
    }

    @Implementation
    protected boolean Classifier(Bitmap bitmap, int[] indices, String[] outLabels, float[] scores,
                                 float[] confidences, int nScores, int topK) {
        String[] seen = bitmap == null ? null : SEEN.get(String.valueOf(shadowOf(bitmap).getCreatedFromPath()));
        if (seen == null || seen.length < topK) {
            return false;
        }
        for (int i = 0; i < topK; i++) {
            indices[i] = labels.indexOf(seen[i]);
            if (indices[i] < 0) {
                return false;
            }
            outLabels[i] = seen[i];
            scores[i] = 1f / (i + 1);
            confidences[i] = scores[i];
        }
        return true;
    }
}
