/*
 * Draws a row of vertical bars, each made by stretching one bitmap to the bar's size. The bar
 * count and the bitmap come from styled attributes. While animating, each frame draws random
 * heights, with the middle bars taller, and schedules the next frame 150 ms later. Otherwise it
 * draws a fixed rise and fall of heights in steps of a quarter of the view height.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.StyleAttrs;
import com.tencent.ai.dobby.util.ResourceUtils;

import java.util.Random;

import qrom.component.log.QRomLog;

public class MusicAnimationView extends View {

    private Bitmap barBitmap;
    private int barCount;
    private int barResId;
    private int viewHeight;
    private int viewWidth;
    private int barSlot;
    private int barOffset;
    private Random random;
    private boolean animating = false;

    private int stepHeight;

    public MusicAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initBars();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleAttrs.StyleableAttrs.musicAnimation);
        // Attribute index 1 is read as the bar count and index 0 as the bitmap resource; the
        // defaults apply when they are unset.
        barCount = ta.getInt(1, 5); // 默认5个
        barResId = ta.getResourceId(0, R.drawable.music_anim);
        ta.recycle();
    }

    private void initBars() {
        random = new Random();
        barBitmap = ResourceUtils.getBitmap(barResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // The width is split into ten slots, and bar i starts half a slot in plus two slots per
        // index, so bars and gaps alternate; five bars fill the width.
        barSlot = viewWidth / 10;
        barOffset = barSlot / 2;

        stepHeight = viewHeight / 4;

        int minHeight;
        int maxHeight;
        int height;
        if (animating) {
            // nextInt needs a positive bound, so the view must be at least 4 px tall here.
            minHeight = viewHeight / 4;
            maxHeight = viewHeight / 2;
            for (int i = 0; i < barCount; i++) {
                // Bars 1 through round(barCount/2) are the tall ones. With 5 bars, 2.5 rounds to
                // 3, so bars 1 to 3 get heights from half the view height to just under the full
                // height, and the others from a quarter to just under half.
                if ((i >= 1) && (i <= Math.round(barCount / 2.0))) {
                    height = random.nextInt(maxHeight) + maxHeight;
                } else {
                    height = random.nextInt(minHeight) + minHeight;
                }

                Bitmap bar = scaleBar(barSlot, height);

                canvas.drawBitmap(
                        bar,
                        barOffset + barSlot * i * 2,
                        viewHeight - height,
                        null
                );
            }
            // Keeps redrawing every 150 ms for as long as animating stays true.
            postInvalidateDelayed(150);
        } else {
            height = 0;

            for (int i = 0; i < barCount; i++) {

                // The first three bars step up by a quarter of the height and the rest step down:
                // a height of 80 with 5 bars gives 20, 40, 60, 40, 20.
                if (i < 3) {
                    height = height + stepHeight;
                } else {
                    height = height - stepHeight;
                }

                QRomLog.i("MusicAnimationView", "Height" + height);

                // From the sixth bar on, heights reach zero or below, and those bars are skipped.
                if (height <= 0) {
                    continue;
                }

                Bitmap bar = scaleBar(barSlot, height);

                canvas.drawBitmap(
                        bar,
                        barOffset + barSlot * i * 2,
                        viewHeight - height,
                        null
                );
            }
        }
    }

    /**
     * Returns a new bitmap on every call, scaled from the source through a matrix to the given
     * width and height, with filtering.
     */
    private Bitmap scaleBar(int width, int height) {
        int bitmapWidth = barBitmap.getWidth();
        int bitmapHeight = barBitmap.getHeight();
        Matrix matrix = new Matrix();

        float scaleWidth = ((float) width / bitmapWidth);
        float scaleHeight = ((float) height / bitmapHeight);
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(barBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }
}
