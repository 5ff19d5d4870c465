/*
 * Abstract view for a page indicator. It stores the current and total page counts and item size
 * and gap fields, and redraws when the counts change. onDraw hands all painting to the subclass's
 * drawContent.
 */
package com.tencent.qlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * <p>
 * <b>Functional Description</b>
 * <p>
 * Page Indicator, that show the current page and total page.  
 *
 */
public abstract class PageIndicator extends View {

	protected int currentScreen;
	protected int totalScreens;

	protected int itemHeight;
	protected int itemWidth;
	protected int itemGap;
	
	protected Paint paint;

	public PageIndicator(Context context) {
		super(context);
	}
	
	public void setScreens(int currentScreen, int totalScreens) {
		// Updates are applied only when totalScreens is positive and currentScreen is below it.
		// For example, (2, 3) is accepted and (3, 3) is ignored. A negative currentScreen is not
		// rejected.
		if(currentScreen < totalScreens && totalScreens > 0){
			if(this.currentScreen != currentScreen){
				this.currentScreen = currentScreen;
				invalidate();
			}
			if(this.totalScreens != totalScreens){
				this.totalScreens = totalScreens;
				invalidate();
			}
		}
	}
	public int getCurrentScreen(){
		return this.currentScreen;
	}
	public int getTotalScreens(){
		return this.totalScreens;
	}
	public int getItemWidth(){
		return this.itemWidth;
	}
	public int getItemHeight(){
		return this.itemHeight;
	}
	public int getItemGap(){
		return this.itemGap;
	}
	public Paint getPaint(){
		return this.paint;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Subclasses draw here, using the stored counts, item sizes and paint.
		drawContent(canvas);
	}

	abstract public void drawContent(Canvas canvas);
	
}
