/*
 * Draws a two-state switch from bitmaps: a track image for each state plus a round thumb, at the
 * left when off and at the right edge when on. onMeasure loads the bitmaps once and records the
 * thumb width, onDraw picks the images and thumb position from checked, and each click flips
 * checked and triggers a redraw.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;

/**
 * On/Off按钮实现
 */
public class ToggleView extends View implements View.OnClickListener {

    /**
     * Changed only by onClick; it starts off, so the thumb is first drawn at the left.
     */
    private boolean checked = false;

    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap thumbBitmap;
    private Paint paint;
    private int thumbWidth;

    private int viewWidth;
    private int viewHeight;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Bitmaps load only while null, so they keep the size asked for on the first measure pass
        // even if the view is later measured at another size.
        if (onBitmap == null) {
            onBitmap = ResourceUtils.loadBitmap(R.mipmap.toggle1, viewWidth, viewHeight);
        }
        if (offBitmap == null) {
            offBitmap = ResourceUtils.loadBitmap(R.mipmap.toggle2, viewWidth, viewHeight);
        }
        if (thumbBitmap == null) {
            // The thumb is requested as a square whose sides equal the view height.
            thumbBitmap = ResourceUtils.loadBitmap(R.mipmap.toggle_circle, viewHeight, viewHeight);
        }
        if (paint == null) {
            paint = new Paint();
        }
        // Taken from the loaded bitmap, so the on-state thumb offset uses the width loadBitmap
        // actually returned.
        thumbWidth = thumbBitmap.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When checked, the thumb's right edge meets the view's right edge: with viewWidth 120 and
        // thumbWidth 48 it is drawn at x 72.
        if (checked) {
            // draw on image
            canvas.drawBitmap(onBitmap, 0, 0, paint);
            // draw thumb
            canvas.drawBitmap(thumbBitmap, viewWidth - thumbWidth, 0, paint);
        } else {
            // draw off image
            canvas.drawBitmap(offBitmap, 0, 0, paint);
            // draw thumb image
            canvas.drawBitmap(thumbBitmap, 0, 0, paint);
        }
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        this.invalidate();
    }
}
