/*
 * A linear-layout list item that draws a one-pixel divider across its bottom edge after its
 * children. The divider can be turned off with setNeedSpaceLine(false).
 */
package com.tencent.ai.dobby.main.ui.mainrecycleview.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.ResourceUtils;
import com.tencent.ai.dobby.main.ui.base.DobbyBgLinearLayout;

public class AbsPageItemView extends DobbyBgLinearLayout{
    private boolean needSpaceLine=true;
    public AbsPageItemView(Context context) {
        super(context);
    }

    public AbsPageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedSpaceLine(boolean needSpaceLine) {
        this.needSpaceLine=needSpaceLine;
    }

    private Paint mPaint;
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the divider lies on top of them.
        super.dispatchDraw(canvas);
        if(needSpaceLine) {
            // The paint is created lazily on the first draw and reused, so its colour is fixed at
            // that moment.
            if (mPaint == null) {
                mPaint = new Paint();
                mPaint.setColor(ResourceUtils.getColor(R.color.g_divide_line_color));
            }
            // y = height - 1 is the last pixel row still inside the view.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
        }

    }
}
