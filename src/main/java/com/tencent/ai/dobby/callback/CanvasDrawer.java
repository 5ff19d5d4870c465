package com.tencent.ai.dobby.callback;

import android.graphics.Canvas;

/**
 * 画布上的绘制监听
 */
public interface CanvasDrawer {

    /**
     * 绘制前景
     *
     * @param canvas 画布
     */
    void drawForeground(Canvas canvas);

    /**
     * 绘制后景
     *
     * @param canvas 画布
     */
    void drawBackground(Canvas canvas);
}
