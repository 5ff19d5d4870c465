/*
 * A RelativeLayout with the same pressed highlight and CanvasDrawer hooks as DobbyLinearLayout.
 * During dispatchDraw, drawForeground is painted first, then the position-shaped highlight if the
 * view is pressed, then the children, and drawBackground last, on top. All instances share one
 * static highlight Paint.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.callback.CanvasDrawer;
import com.tencent.ai.dobby.util.ResourceUtils;

public class DobbyRelativeLayout extends RelativeLayout {

    static Paint highlightPaint = new Paint();
    static {
        highlightPaint.setColor(0xffeaedf3);
    }
    public CanvasDrawer onDrawListener;

    /**
     * position picks the highlight shape, and the default -1 draws none; radius comes from the
     * list_radius dimension at construction.
     */
    int position = -1, radius;
    RectF rect = new RectF();

    public DobbyRelativeLayout(Context context) {
        this(context, null);
    }

    public DobbyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadius();
    }

    public DobbyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initRadius() {
        radius = ResourceUtils.getDimensionSize(R.dimen.list_radius);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnDrawListener(CanvasDrawer onDrawListener) {
        this.onDrawListener = onDrawListener;
        // Clears ViewGroup's default will-not-draw flag once a drawer is set.
        setWillNotDraw(false);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBeforeChildren(canvas);
        if (isPressed()) {
            // Shapes 1 and 2 overhang the view by radius at the bottom or the top, so only the
            // opposite corners appear rounded; with radius 8 and height 48, shape 2 spans y=-8 to
            // 48. Shape 3 rounds every corner and 0 fills a square rect from x=1.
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
