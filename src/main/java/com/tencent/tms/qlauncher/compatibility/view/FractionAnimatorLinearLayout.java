/*
 * Exposes the view's x position as a fraction of the usable screen width, which is captured once
 * when the view is built.
 */
package com.tencent.tms.qlauncher.compatibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.tms.qube.display.ScreenMetrics;

public class FractionAnimatorLinearLayout extends LinearLayout {

	private int baseWidth;
	
	public FractionAnimatorLinearLayout(Context context) {
		super(context);
		initBaseWidth(context);
	}

	public FractionAnimatorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBaseWidth(context);
	}

	public FractionAnimatorLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initBaseWidth(context);
	}

	private void initBaseWidth(Context context){
		baseWidth = ScreenMetrics.getInstance(context).getUsableWidth();
	}
	
	/**
	 * 得到当前的x占用的进度值
	 * @return
	 */
	public float getFractionX() {
		// Example: width 720 and x 360 give 0.5; a non-positive width returns 0 rather than
		// dividing by it.
		return baseWidth>0 ? getX()/baseWidth: 0;
	}

	/**
	 * 根据x的进度，给定位置
	 * @param fraction
	 */
	public void setFractionX(float fraction) {
		// Inverse of getFractionX: 0.25 on width 720 sets x to 180, and a non-positive width
		// always sets x to 0.
		setX(baseWidth>0 ? baseWidth*fraction: 0);
	}
	
}
