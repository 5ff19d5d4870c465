/*
 * Gives a relative layout the same fraction-of-width positioning: x is mapped to and from the
 * usable screen width that was fixed when the constructor ran.
 */
package com.tencent.tms.qlauncher.compatibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.tms.qube.display.ScreenMetrics;

public class FractionAnimatorRelativeLayout extends RelativeLayout {

	private int baseWidth;
	
	public FractionAnimatorRelativeLayout(Context context) {
		super(context);
		initBaseWidth(context);
	}

	public FractionAnimatorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBaseWidth(context);
	}

	public FractionAnimatorRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initBaseWidth(context);
	}

	private void initBaseWidth(Context context){
		// Every constructor calls this, so the width is set before any fraction call, and it is
		// not updated if the usable width changes later.
		baseWidth = ScreenMetrics.getInstance(context).getUsableWidth();
	}
	
	/**
	 * 得到当前的x占用的进度值
	 * @return
	 */
	public float getFractionX() {
		return baseWidth>0 ? getX()/baseWidth: 0;
	}

	/**
	 * 根据x的进度，给定位置
	 * @param fraction
	 */
	public void setFractionX(float fraction) {
		// Scales by the stored width; for example, 1.0 on width 1080 puts the view's left edge at
		// x 1080, the right end of that width.
		setX(baseWidth>0 ? baseWidth*fraction: 0);
	}
	
}
