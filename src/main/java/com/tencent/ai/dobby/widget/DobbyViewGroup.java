/*
 * An abstract ViewGroup whose child drawing is wrapped by an optional CanvasDrawer. drawForeground
 * runs before the children are drawn and drawBackground runs after, so the first paints under them
 * and the second over them. Subclasses still supply onLayout.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.tencent.ai.dobby.callback.CanvasDrawer;

/**
 * 带回调onDraw事件的的对象
 */

public abstract class DobbyViewGroup extends ViewGroup {

    /**
     * When this is null, both dispatch helpers do nothing.
     */
    public CanvasDrawer drawListener;

    public DobbyViewGroup(Context context) {
        super(context);
    }


    /**
     * ViewGroups skip their own drawing by default, so the flag is cleared once a drawer is
     * attached.
     */
    public void setOnDrawListener(CanvasDrawer drawListener) {
        this.drawListener = drawListener;
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        dispatchBeforeDraw(canvas);
        super.dispatchDraw(canvas);
        dispatchAfterDraw(canvas);
    }

    public void dispatchBeforeDraw(Canvas canvas) {
        if (drawListener != null) {
            drawListener.drawForeground(canvas);
        }
    }

    public void dispatchAfterDraw(Canvas canvas) {
        if (drawListener != null) {
            drawListener.drawBackground(canvas);
        }
    }
}
