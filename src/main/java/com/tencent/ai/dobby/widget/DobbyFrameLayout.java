/*
 * A FrameLayout that lets a CanvasDrawer paint around its children. dispatchDraw calls the
 * listener's drawForeground before the children are drawn and drawBackground after them, so the
 * first lands underneath the children and the second on top; with no listener it draws like a
 * plain FrameLayout.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.ai.dobby.callback.CanvasDrawer;

public class DobbyFrameLayout extends FrameLayout {
    public DobbyFrameLayout(Context context) {
        this(context, null);
    }
    public DobbyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DobbyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public CanvasDrawer onDrawListener;

    public void setOnDrawListener(CanvasDrawer onDrawListener) {
        this.onDrawListener = onDrawListener;
        // Clears the will-not-draw flag that ViewGroup sets by default, so the layout is drawn as
        // a view of its own.
        setWillNotDraw(false);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBeforeChildren(canvas);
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
