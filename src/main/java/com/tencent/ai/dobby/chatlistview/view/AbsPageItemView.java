/*
 * Base row for chat cards that forces a fixed right padding and, unless turned off with
 * setNeedSpaceLine, draws a thin divider along its bottom edge after its children. The divider
 * paint is built on the first draw that needs it and then reused.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.widget.DobbyLinearLayout;

public class AbsPageItemView extends DobbyLinearLayout {

    private boolean needSpaceLine = true;
    private Paint splitLinePaint;
    private int lineWidth = 0;

    public AbsPageItemView(Context context) {
        this(context, null);
    }

    public AbsPageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // This one dimension sets both the divider's stroke width and its offset from the bottom
        // edge.
        lineWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);

        // 特别处理右间距
        int thinRightPadding = getResources().getDimensionPixelSize(R.dimen.conversation_card_padding_left_right);
        // Only the right padding is replaced; left, top and bottom keep whatever the attributes
        // gave.
        setPadding(getPaddingLeft(), getPaddingTop(), thinRightPadding, getPaddingBottom());
    }

    public AbsPageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is dropped, so this constructor behaves like the two-argument one.
        this(context, attrs);
    }

    public void setNeedSpaceLine(boolean needSplitLine) {
        // No redraw is requested here, so a change shows at the next draw.
        needSpaceLine = needSplitLine;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the line on top of the children; it runs from the
        // left padding to the full width, lineWidth pixels above the bottom.
        super.dispatchDraw(canvas);

        if (needSpaceLine) {
            if (splitLinePaint == null) {
                splitLinePaint = new Paint();
                splitLinePaint.setColor(ResourceUtils.getColor(R.color.conversatoin_split_line_color));
                splitLinePaint.setStrokeWidth(lineWidth);
            }
            canvas.drawLine(getPaddingLeft(), getHeight() - lineWidth, getWidth(), getHeight() - lineWidth, splitLinePaint);
        }
    }
}
