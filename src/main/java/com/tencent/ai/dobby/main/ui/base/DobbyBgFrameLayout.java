/*
 * While pressed, paints a fixed-colour highlight behind its children, shaped by the item's
 * position in a list, with optional listener hooks before and after drawing. position 0 gives a
 * plain rectangle, 1 rounds only the top corners, 2 only the bottom corners, and 3 all corners.
 * The default -1, or any other value, draws no highlight.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.utils.DimenUtils;

public class DobbyBgFrameLayout extends FrameLayout {
    /**
     * This paint is shared by all instances, and its colour is set once in the static block.
     */
    static Paint backgroundPaint = new Paint();

    static {
        backgroundPaint.setColor(0xffeaedf3);
    }

    RectF pressRect = new RectF();

    public DobbyBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundResource(R.drawable.list_item_color);
        radius = DimenUtils.getDimenPixels(context, R.dimen.list_radius);
    }

    int radius;
    int position = -1;

    public void setPosition(int position) {
        this.position = position;
    }

    public DrawListener drawListener;

    public void setOnDrawListener(DrawListener listener) {
        this.drawListener = listener;
        // Setting a listener also clears the will-not-draw flag, so the view takes part in
        // drawing.
        this.setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The order keeps the highlight under the children: drawBefore, then the highlight, then
        // super.dispatchDraw, then drawAfter.
        drawBefore(canvas);
        if (isPressed()) {
            switch (position) {
                case 0:
                    pressRect.set(1, 0, getWidth(), getHeight());
                    canvas.drawRect(pressRect, backgroundPaint);
                    break;
                case 1:
                    // Extending the rectangle radius pixels below the view pushes its lower
                    // rounded corners out of sight, so only the top corners show as rounded.
                    pressRect.set(1, 1, getWidth(), getHeight() + radius);
                    canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
                    break;
                case 2:
                    // This mirrors case 1: starting radius pixels above the view hides the upper
                    // corners.
                    pressRect.set(1, -radius, getWidth(), getHeight());
                    canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
                    break;
                case 3:
                    pressRect.set(1, 1, getWidth(), getHeight());
                    canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
                    break;
            }
        }

        super.dispatchDraw(canvas);
        drawAfter(canvas);
    }

    public void drawBefore(Canvas canvas) {
        if (drawListener != null) {
            drawListener.drawBefore(canvas);
        }
    }

    public void drawAfter(Canvas canvas) {
        if (drawListener != null) {
            drawListener.drawAfter(canvas);
        }
    }
}
