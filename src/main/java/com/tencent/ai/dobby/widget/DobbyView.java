/*
 * A View that runs an optional CanvasDrawer around its dispatch step on the same canvas:
 * drawForeground first, then super.dispatchDraw, then drawBackground.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.ai.dobby.callback.CanvasDrawer;

/**
 * 带回调onDraw事件的的对象
 */

public class DobbyView extends View {

    /**
     * Null means no callbacks; both dispatch helpers check it on every frame.
     */
    public CanvasDrawer drawListener;

    public DobbyView(Context context) {
        super(context);
    }

    /**
     * Clears the will-not-draw flag once a drawer is attached, so the view takes part in drawing.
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
