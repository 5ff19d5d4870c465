/*
 * A ListView whose child-drawing step catches IndexOutOfBoundsException and logs it instead of
 * letting it escape. Any children left undrawn when it is thrown are missing from that frame only.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tencent.ai.voiceservice.log.Logger;

public class FixedListView extends ListView {

    public FixedListView(Context context) {
        super(context);
    }

    public FixedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 绘制期间抛出的 IndexOutOfBoundsException 被捕获并记录日志，不再向上抛出
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only this exception type is caught; any other exception still propagates.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Logger.logError("FixedListView", e);
        }
    }
}
