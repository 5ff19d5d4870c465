/*
 * Shows a waiting indicator of three round dots in a row, laid out on sevenths of the view width,
 * whose white and black pattern changes every half second. onDraw paints the dots with one paint
 * each, then advanceStep moves the step counter, recolors the paints for the next frame and posts
 * a delayed redraw, so drawing and scheduling form a loop that keeps itself running.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WaiteAninamtionView extends View {
    /**
     * One paint per dot, so each dot's color can be set on its own at every step.
     */
    private Paint paint1, paint2, paint3;
    private Rect firstDotRect = null;
    private Rect secondDotRect = null;
    private Rect thirdDotRect = null;

    /**
     * Frame counter kept in 0..3 by advanceStep; initPaints sets it to 0, so the first frame uses
     * the all-white colors set there.
     */
    private int step = 0;

    public WaiteAninamtionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        step = 0;
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(Color.WHITE);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setColor(Color.WHITE);

        firstDotRect = new Rect();
        secondDotRect = new Rect();
        thirdDotRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All sizes derive from one unit of width/7: for width 140 the unit is 20, the circle
        // centers fall at x 30, 70 and 110 with radius 10, and for height 60 the y used is 20.
        int leftDotX = getWidth() / 7;


        firstDotRect.set(leftDotX, (getHeight() - leftDotX) / 2, leftDotX * 2, (getHeight() + leftDotX) / 2);
        secondDotRect.set(leftDotX * 3, (getHeight() - leftDotX) / 2, leftDotX * 4, (getHeight() + leftDotX) / 2);
        thirdDotRect.set(leftDotX * 5, (getHeight() - leftDotX) / 2, leftDotX * 6, (getHeight() + leftDotX) / 2);

        // 分别绘制3个点
        canvas.drawCircle((leftDotX * 3) / 2, (getHeight() - leftDotX) / 2, leftDotX / 2, paint1);
        canvas.drawCircle((leftDotX * 7) / 2, (getHeight() - leftDotX) / 2, leftDotX / 2, paint2);
        canvas.drawCircle((leftDotX * 11) / 2, (getHeight() - leftDotX) / 2, leftDotX / 2, paint3);

        // Every onDraw advances the step, so any extra redraw also moves the animation forward by
        // one frame.
        advanceStep();
    }

    // 初始（白，白，白），之后循环：（白，黑，黑）->（白，白，黑）->（白，白，白）->（黑，黑，黑）
    private void advanceStep() {
        step++;
        // The modulo wraps the counter after 3 back to 0, giving a four-frame cycle of two seconds
        // at 500 ms per frame.
        step %= 4;
        switch (step) {
            case 0:
                paint1.setColor(Color.BLACK);
                paint2.setColor(Color.BLACK);
                paint3.setColor(Color.BLACK);
                break;
            case 1:
                paint1.setColor(Color.WHITE);
                paint2.setColor(Color.BLACK);
                paint3.setColor(Color.BLACK);
                break;
            case 2:
                paint1.setColor(Color.WHITE);
                paint2.setColor(Color.WHITE);
                paint3.setColor(Color.BLACK);
                break;
            case 3:
                paint1.setColor(Color.WHITE);
                paint2.setColor(Color.WHITE);
                paint3.setColor(Color.WHITE);
                break;
            default:
                break;
        }
        // The colors set above take effect on this delayed redraw, not the current frame, which
        // has already been drawn.
        postInvalidateDelayed(500);
    }
}
