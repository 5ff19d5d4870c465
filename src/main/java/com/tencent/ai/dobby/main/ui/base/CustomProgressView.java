/*
 * Draws a round play/pause button with an optional circular progress arc. The bitmaps, paints and
 * rectangles are static, so every instance shares them. initResources creates them on the first
 * construction, and padding is read from app resources when the class loads. setStatus and
 * setProgress store their value and request a redraw. onDraw picks the icon and enabled state from
 * status, and onLayout gives the shared progress paint its gradient.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.app.AppContextHolder;
import com.tencent.ai.dobby.main.utils.DimenUtils;

public class CustomProgressView extends View {
    private static Bitmap playBitmap;
    private static Bitmap pauseBitmap;
    private static int padding = DimenUtils.getDimenPixels(AppContextHolder.get().getContext(), R.dimen.music_list_play_icon_padding);
    private static Rect bounds;
    private static RectF progressRect;

    float progress = 0;
    int strokeWidth = 4;

    private static Paint ringPaint;
    private static Paint progressPaint;
    /**
     * The starting value 4 falls to the default branch, which shows the play icon and disables the
     * view.
     */
    int status = 4;

    public CustomProgressView(Context context) {
        super(context);
        initResources();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public void setStatus(int status) {
        this.status = status;
        ViewUtils.invalidate(this);
    }

    public void initResources() {
        // Decoding is tried again on each construction until playBitmap loads. If it runs out of
        // memory, the error is printed and onDraw skips whichever bitmap is still null.
        if (playBitmap == null) {
            try {
                playBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.list_music_play_new);
                pauseBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.list_music_pause_new);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        if (ringPaint == null) {
            ringPaint = new Paint();
            ringPaint.setAntiAlias(true);
            ringPaint.setColor(0xffd8d8d8);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(strokeWidth);
        }

        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
        }
        if (bounds == null) {
            bounds = new Rect();
        }
        if (progressRect == null) {
            progressRect = new RectF();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        ViewUtils.invalidate(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            // Rotating the sweep gradient by -90 degrees moves its start from the 3 o'clock
            // direction to the top, where the arc in onDraw also begins.
            SweepGradient shader = new SweepGradient(cx, cy, new int[]{0xff349cf3, 0xff0a52ed}, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, cx, cy);
            shader.setLocalMatrix(matrix);
            progressPaint.setShader(shader);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Icons are inset by padding on every side. bounds is reset on each draw because the pause
        // branch overwrites it.
        bounds.set(padding, padding, getWidth() - padding, getHeight() - padding);
        switch (status) {
            case 1:
            case 3:
                // pause icon with a ring around it
                if (pauseBitmap != null) {
                    canvas.drawBitmap(pauseBitmap, null, bounds, null);
                }
                setEnabled(true);
                bounds.set(0, 0, getWidth(), getHeight());
                // The ring and the arc lie on the same circle. For a 48 px view, the ring radius
                // is 24 - 4 = 20, and the arc rectangle from 4 to 44 also has radius 20.
                int radius = getWidth() / 2 - strokeWidth;
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, ringPaint);
                break;
            case 2:
                if (playBitmap != null) {
                    canvas.drawBitmap(playBitmap, null, bounds, null);
                }
                setEnabled(true);
                break;
            default:
                if (playBitmap != null) {
                    canvas.drawBitmap(playBitmap, null, bounds, null);
                }
                setEnabled(false);
                break;
        }

        // progress is a percentage, so 25 sweeps 90 degrees clockwise from the top. Only status 1
        // shows the arc; status 3 shows the ring alone.
        if (progress > 0 && status == 1) {
            progressRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            canvas.drawArc(progressRect, -90, (progress / 100) * 360, false, progressPaint);
        }
    }
}
