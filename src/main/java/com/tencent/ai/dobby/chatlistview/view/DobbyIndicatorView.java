/*
 * Draws a centered row of page dots, or squares when drawRect is set, filling the one at pageIndex
 * with the current-page color and the rest with the other-page color, plus an optional divider
 * along the bottom edge. Sizes come from dimension resources at construction and can be replaced
 * through setters. Only setPageIndex requests a redraw, so the other setters take effect at the
 * next draw. Nothing is drawn, not even the divider, while totalPage is zero or less.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.MediaNavigator;

public class DobbyIndicatorView extends View {
    private int         iconSize;
    private int         iconMargin;
    private int       currentPageColor = getResources().getColor(R.color.g_main_color);
    private int       otherPageColor   = 0xFFD4D9E7;
    private int       dividerLineColor = getResources().getColor(R.color.conversatoin_split_line_color);
    private int         dividerHeight;

    /**
     * A value outside 0 to totalPage - 1 leaves every dot in the other-page color.
     */
    private int         pageIndex = 0;
    private int         totalPage = 0;
    private Paint       paint     = new Paint();
    private boolean     drawRect  = false;
    private boolean drawLine = false;

    public DobbyIndicatorView(Context context) {
        super(context);
        initDimens();
    }

    public DobbyIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    private void initDimens() {
        dividerHeight = MediaNavigator.getPixelSize(getContext(),R.dimen.conversation_divider_line_height);
        iconSize = MediaNavigator.getPixelSize(getContext(),R.dimen.indicator_icon_size);
        iconMargin = MediaNavigator.getPixelSize(getContext(),R.dimen.indicator_icon_margin);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    public void setPageIndex(int index) {
        pageIndex = index;
        postInvalidate();
    }

    public void setTotalPage(int pages) {
        totalPage = pages;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconMargin(int iconMargin) {
        this.iconMargin = iconMargin;
    }

    public void setCurrentPageColor(int currentPageColor) {
        this.currentPageColor = currentPageColor;
    }

    public void setOtherPageColor(int otherPageColor) {
        this.otherPageColor = otherPageColor;
    }

    public void setDividerLineColor(int dividerLineColor) {
        this.dividerLineColor = dividerLineColor;
    }

    public void setDrawRect(boolean drawRect) {
        this.drawRect = drawRect;
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalPage > 0) {
            // draw total width = diameter * num + margin * (num - 1)
            int startX = iconSize * totalPage + iconMargin * (totalPage - 1);
            //draw x axis start point
            startX = (getWidth() - startX) / 2 + iconSize / 2;
            // Worked example: iconSize 10, iconMargin 6, 3 pages and a width of 100 give a row
            // width of 42 and a first center of (100 - 42) / 2 + 5 = 34. The next centers are 50
            // and 66, leaving 29 px on each side.
            for (int i = 0; i < totalPage; i++) {
                if (pageIndex == i) {
                    paint.setColor(currentPageColor);
                } else {
                    paint.setColor(otherPageColor);
                }
                // The integer division happens before the float conversion, so an odd iconSize of
                // 9 gives radius 4.
                float radius = iconSize / 2;
                if (drawRect) {
                    canvas.drawRect(startX - radius, getHeight() / 2 - radius, startX + radius, getHeight() / 2 + radius, paint);
                } else {

                    canvas.drawCircle(startX, getHeight() / 2, radius, paint);
                }
                startX += iconSize + iconMargin;
            }

            if (drawLine){
                paint.setColor(dividerLineColor);
                // The dots use the paint's default fill style, so the stroke width set here only
                // affects the line. The line sits on the bottom edge, so roughly half the stroke
                // falls outside the view.
                paint.setStrokeWidth(dividerHeight);
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
            }

        }
    }
}
