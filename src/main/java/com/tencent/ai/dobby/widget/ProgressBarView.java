/*
 * Draws a progress bar whose state comes from a linked ProgressBarAnimator.
 * setProcessBarCalculator links the two both ways and pushes the view width as the animator's
 * maximum. onLayout pushes the width again after every layout. On each draw, the animator supplies
 * the display position and alpha for the foreground drawable and the buffer position for an
 * optional thumb bitmap.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.BitmapDrawUtils;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.log.Logger;

public class ProgressBarView extends View {
    private ProgressBarAnimator calculator;
    private boolean showProgress = true;

    private boolean animateAlpha = true;
    private Drawable progressBgDrawable;
    private Drawable progressFgDrawable;
    private Bitmap thumbBitmap;
    private Paint paint;
    /**
     * Both sizes stay 0 if the foreground resource cannot be loaded.
     */
    private int processHeight = 0;
    private int processWidth = 0;

    public ProgressBarView(Context context) {
        this(context, true);
    }

    public ProgressBarView(Context context, boolean showProgress) {
        super(context);
        this.showProgress = showProgress;
        initDrawables();
    }

    private void initDrawables() {
        paint = new Paint();
        progressFgDrawable = ResourceUtils.getDrawable(R.drawable.theme_progress_blue_fg_normal);
        if (progressFgDrawable != null) {
            processHeight = ResourceUtils.getDimensionOffset(R.dimen.addressbar_process_bar_height);
            // Width comes from the resource drawable; setProgressFg later replaces the drawable
            // but leaves this value unchanged.
            processWidth = progressFgDrawable.getIntrinsicWidth();
        }
    }

    public void setProgressFg(Drawable fg) {
        this.progressFgDrawable = fg;
    }

    public void setProgressBg(Drawable bg) {
        this.progressBgDrawable = bg;
    }


    public void setProcessBarCalculator(ProgressBarAnimator calculator) {
        // Passing the same animator again does nothing, so it is not re-linked and no redraw is
        // requested.
        if (this.calculator != calculator) {
            Logger.logInfo("ProgressBarView", " setProcessBarCalculator ");
            if (this.calculator != null) {
                // Unlinks the old animator from this view before switching, so it no longer holds
                // this view.
                this.calculator.setProgressView(null);
            }
            this.calculator = calculator;
            if (this.calculator != null) {
                this.calculator.setProgressView(this);
                // getWidth() is 0 before the first layout; onLayout then supplies the real width.
                this.calculator.setMaxValue(getWidth());
            }
            invalidate();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (calculator != null) {
            calculator.setMaxValue(getWidth());
        }
    }

    public int getCurRate() {
        // Reports 0 when no animator is linked.
        return calculator == null ? 0 : calculator.getPosition();
    }


    public int getProcessWidth() {
        Logger.logInfo("ProgressBarView", "width: " + processWidth);
        return processWidth;
    }


    public int getProcessHeight() {
        Logger.logInfo("ProgressBarView", "height-fixed: " + processHeight);
        return processHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 状态为 6 时不绘制进度
        if (calculator == null || calculator.getState() == 6) {
            return;
        }
        int progressAlpha = 255;
        int left = 0;
        int rightBound = 0;
        if (progressBgDrawable != null) {
            progressBgDrawable.setBounds(0, 0, getWidth(), getHeight());
            progressBgDrawable.draw(canvas);
        }
        // The display position is cut to whole pixels and measured from the left edge.
        int pos = (int) calculator.getDisplayPosition();
        if (progressFgDrawable != null) {
            if (animateAlpha) {
                progressAlpha = calculator.getAlpha();
            }
            progressFgDrawable.setAlpha(progressAlpha);
            // A position narrower than the drawable moves the drawable left instead of squeezing
            // it. With intrinsic width 40 and pos 10, left becomes -30 and the bounds span
            // -30..10. Otherwise left stays 0 and the bounds span 0..pos.
            if (pos < progressFgDrawable.getIntrinsicWidth()) {
                left = pos - progressFgDrawable.getIntrinsicWidth();
                pos = progressFgDrawable.getIntrinsicWidth();
            }
            // The right edge of the foreground, used to limit the thumb; it stays 0 when there is
            // no foreground drawable.
            rightBound = left + pos;
            progressFgDrawable.setBounds(left, 0, left + pos, getHeight());
            progressFgDrawable.draw(canvas);
        }
        if (thumbBitmap != null) {
            int thumbPosition = calculator.getBufferPosition();
            // The thumb's right edge may extend at most 60% of its width past the foreground edge.
            // With a thumb width of 50 and rightBound 100, maxLeft is 130.
            int maxLeft = (int) (rightBound + thumbBitmap.getWidth() * 0.6f);
            if (thumbPosition > maxLeft) {
                thumbPosition = maxLeft;
            }

            float fullLeft = maxLeft - thumbBitmap.getWidth() * 0.6f;
            float percentAlpha = 1f;
            if (thumbPosition > fullLeft) {
                // Alpha fades linearly over the last 60% band. In that example fullLeft is 100, so
                // a thumbPosition of 115 gives (130-115)/30 = 0.5 of the progress alpha.
                percentAlpha = (maxLeft - thumbPosition) / (thumbBitmap.getWidth() * 0.6f);
                if (percentAlpha < 0) {
                    percentAlpha = 0f;
                }
            }
            paint.setAlpha((int) (progressAlpha * percentAlpha));
            // The thumb is drawn ending at thumbPosition, so its left edge is one thumb width
            // before it.
            BitmapDrawUtils.drawBitmapAt(canvas, paint, thumbPosition - thumbBitmap.getWidth(), 0, thumbBitmap, false);
            // Resets the shared paint to opaque so the next frame does not inherit the fade.
            paint.setAlpha(255);
        }
    }
}
