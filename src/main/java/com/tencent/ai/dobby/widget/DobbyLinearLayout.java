/*
 * A LinearLayout that paints a pressed-state highlight shaped by its position value and lets a
 * CanvasDrawer paint around its children. In dispatchDraw, the listener's drawForeground runs
 * first, then the highlight while pressed, then the children, then drawBackground on top. The
 * highlight color lives in one static Paint shared by every instance.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.callback.CanvasDrawer;
import com.tencent.ai.dobby.util.ResourceUtils;

public class DobbyLinearLayout extends LinearLayout {

    static Paint highlightPaint = new Paint();
    static {
        highlightPaint.setColor(0xffeaedf3);
    }
    public CanvasDrawer onDrawListener;

    /**
     * Chooses the highlight shape; the default -1, or any value outside 0 to 3, draws no
     * highlight.
     */
    int position = -1;
    int radius;
    RectF rect = new RectF();

    public DobbyLinearLayout(Context context) {
        this(context, null);
    }

    public DobbyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadius();
    }

    public DobbyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initRadius() {
        // Read once at construction from the list_radius dimension; it is both the corner radius
        // and the overhang in shapes 1 and 2.
        radius = ResourceUtils.getDimensionSize(R.dimen.list_radius);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnDrawListener(CanvasDrawer onDrawListener) {
        this.onDrawListener = onDrawListener;
        setWillNotDraw(false);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBeforeChildren(canvas);
        if (isPressed()) {
            // Shape 1 pushes the bottom edge radius pixels past the view, so only the top corners
            // show rounded; with radius 8 and height 48, the rect runs from y=1 to 56. Shape 2
            // mirrors this upward for rounded bottom corners, 3 rounds all four corners, and 0 is
            // square.
            switch (position) {
                case 0:
                    rect.set(1, 0, getWidth(), getHeight());
                    canvas.drawRect(rect, highlightPaint);
                    break;
                case 1:
                    rect.set(1, 1, getWidth(), getHeight()+ radius);
                    canvas.drawRoundRect(rect, radius, radius, highlightPaint);
                    break;
                case 2:
                    rect.set(1, -radius, getWidth(), getHeight());
                    canvas.drawRoundRect(rect, radius, radius, highlightPaint);
                    break;
                case 3:
                    rect.set(1, 1, getWidth(), getHeight());
                    canvas.drawRoundRect(rect, radius, radius, highlightPaint);
                    break;
            }
        }
        super.dispatchDraw(canvas);
        drawAfterChildren(canvas);
    }

    public void drawBeforeChildren(Canvas canvas) {
        if (onDrawListener != null) onDrawListener.drawForeground(canvas);
    }

    public void drawAfterChildren(Canvas canvas) {
        if (onDrawListener != null) onDrawListener.drawBackground(canvas);
    }
}
