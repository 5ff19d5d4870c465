/*
 * Draws a centred row of page dots, one per page, plus a one-pixel line along the bottom edge. The
 * dot at pageIndex uses the current-page colour and the rest use the other colour. Only
 * setPageIndex requests a redraw, through postInvalidate; the other setters take effect at the
 * next draw. When totalPage is 0, nothing is drawn.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.utils.DimenUtils;

public class DobbyIndicatorView extends View{
	private int pageIndex = 0;
	private int totalPage = 0;
	
	private boolean drawRect = false;
	private boolean drawLine = true;
	private int currentPageColor = 0xff4084ff;
	private int otherPageColor = 0xffd4d9e7;
	private int dividerLineColor = 0xffe6e4ea;
	
	private int iconSize;
	private int iconMargin;
	Paint paint = new Paint();
	
	public DobbyIndicatorView(Context context) {
		super(context);
		init();
	}

	public DobbyIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		iconSize = DimenUtils.getDimenPixels(getContext(), R.dimen.news_indicator_icon_size);
		iconMargin = DimenUtils.getDimenPixels(getContext(), R.dimen.news_indicator_icon_margin);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		this.postInvalidate();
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

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalPage > 0){
			// For example, 3 pages with iconSize 10, iconMargin 6 and width 100 give totalWidth
			// 42, startX 29, and dot centres at 34, 50 and 66.
			int totalWidth = totalPage * iconSize + (totalPage - 1) * iconMargin;
			int startX = (getWidth() - totalWidth) / 2;
			int drawX = startX + iconSize / 2;
			for (int index = 0; index < totalPage; index++) {
				// A pageIndex outside 0 to totalPage - 1 leaves every dot in the other-page
				// colour.
				if (pageIndex == index) {
					paint.setColor(currentPageColor);
				} else {
					paint.setColor(otherPageColor);
				}
				canvas.drawCircle(drawX, getHeight() / 2, iconSize / 2, paint);
				drawX += iconSize + iconMargin;
			}

			paint.setColor(0xffe6e4ea);
			// The line is drawn at getHeight() - 1 so that its pixel row falls inside the view.
			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
		}
	}
}
