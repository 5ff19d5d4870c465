package com.tencent.qlauncher.gaussblur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps with the stack blur algorithm (a fast approximation of a Gaussian blur), in Java.
 */
public class StackBlurManager {
    final Context context;

    public StackBlurManager(Context context) {
        this.context = context;
    }

    /**
     * The blur needs no native library, so it is always ready.
     */
    public boolean isLibraryLoaded() {
        return true;
    }

    /**
     * A blurred copy of the bitmap; radius in pixels (at least 1).
     */
    public Bitmap blur(Bitmap source, int radius) {
        // The source is left untouched. The copy is mutable so its pixels can be written back.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius of 0 or below is treated as 1.
        radius = Math.max(1, radius);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // One scratch buffer serves every row and column, so it is sized for the longer side.
        int[] buffer = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            // The horizontal pass covers all rows first, then the vertical pass covers all
            // columns, each reading the previous pass's output.
            blurLine(pixels, y * w, 1, w, radius, buffer);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, buffer);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One pass along a row or column: each pixel becomes the triangle-weighted mean (weights 1..r+1..1)
     * of its neighbours within radius, edges repeated. Sums are kept as a moving stack.
     */
    static void blurLine(int[] pixels, int start, int step, int length, int radius, int[] out) {
        // The weights 1..r+1..1 add up to (r+1)^2. With radius 1 they are 1, 2, 1 and the divisor
        // is 4, so neighbours 0, 0, 8 give 8/4 = 2.
        int divisor = (radius + 1) * (radius + 1);
        // Long sums, one per byte of the pixel (all four channels, alpha included).
        long[] sum = new long[4];
        long[] inSum = new long[4];
        long[] outSum = new long[4];
        // outSum holds the left half with the centre, inSum the right half. Indices past the ends
        // repeat the edge pixel.
        for (int i = -radius; i <= radius; i++) {
            int p = pixels[start + clamp(i, length) * step];
            int weight = radius + 1 - Math.abs(i);
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (c * 8)) & 0xff;
                sum[c] += v * weight;
                if (i > 0) {
                    inSum[c] += v;
                } else {
                    outSum[c] += v;
                }
            }
        }
        for (int x = 0; x < length; x++) {
            int value = 0;
            for (int c = 0; c < 4; c++) {
                // Integer division rounds each channel down.
                value |= (int) (sum[c] / divisor) << (c * 8);
            }
            // Results go to out, not pixels, because the window still reads original pixels ahead
            // and behind. Writing in place would blur already blurred values.
            out[x] = value;
            int leaving = pixels[start + clamp(x - radius, length) * step];
            int entering = pixels[start + clamp(x + radius + 1, length) * step];
            int middle = pixels[start + clamp(x + 1, length) * step];
            for (int c = 0; c < 4; c++) {
                // Sliding one pixel: every left weight drops by one, removing the pixel that
                // leaves. Every right weight rises by one, adding the entering pixel with weight
                // 1. The new centre then moves from the right half to the left.
                sum[c] -= outSum[c];
                outSum[c] -= (leaving >>> (c * 8)) & 0xff;
                inSum[c] += (entering >>> (c * 8)) & 0xff;
                sum[c] += inSum[c];
                int m = (middle >>> (c * 8)) & 0xff;
                outSum[c] += m;
                inSum[c] -= m;
            }
        }
        for (int x = 0; x < length; x++) {
            pixels[start + x * step] = out[x];
        }
    }

    static int clamp(int index, int length) {
        // Out-of-range indices map to the first or last pixel, repeating the edge.
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
