/*
 * Abstract view group whose x position is exposed as a fraction of the usable screen width, taken
 * once at construction, while subclasses supply the layout of their children.
 */
package com.tencent.tms.qlauncher.compatibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.tms.qube.display.ScreenMetrics;

/**
 * 提供直接以屏幕宽度的百分比的进度来进行动画
 */
public abstract class FractionAnimatorViewGroup extends ViewGroup {

	private int baseWidth;
	
	public FractionAnimatorViewGroup(Context context) {
		super(context);
		initBaseWidth(context);
	}

	public FractionAnimatorViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBaseWidth(context);
	}

	public FractionAnimatorViewGroup(Context context, AttributeSet attrs,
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
		// Returns 0 when the stored width is not positive, so callers never see an infinite or NaN
		// ratio.
		return baseWidth>0 ? getX()/baseWidth: 0;
	}

	/**
	 * 根据x的进度，给定位置
	 * @param fraction
	 */
	public void setFractionX(float fraction) {
		setX(baseWidth>0 ? baseWidth*fraction: 0);
	}

	/**
	 * Kept abstract so that each subclass must place its own children.
	 */
	@Override
	protected abstract void onLayout(boolean changed, int left, int top, int right, int bottom);
	
}
