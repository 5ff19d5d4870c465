/*
 * Mirrors the frame-layout variant for a LinearLayout. When pressed, it draws a position-shaped
 * highlight under its children: 0 square, 1 rounded on top, 2 rounded at the bottom, 3 rounded all
 * round. It also calls optional DrawListener hooks before and after drawing.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.utils.DimenUtils;

public class DobbyBgLinearLayout extends LinearLayout {
	/**
	 * All instances share this single static paint.
	 */
	static Paint backgroundPaint = new Paint();
	
	static {
		backgroundPaint.setColor(0xffeaedf3);
	}
	
	RectF pressRect = new RectF();
	
	public DobbyBgLinearLayout(Context context) {
		super(context);
		init(context);
	}
	
	public DobbyBgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setBackgroundResource(R.drawable.list_item_color);
		radius = DimenUtils.getDimenPixels(context, R.dimen.list_radius);
	}
	
	int radius;
	int position = -1;
	public void setPosition(int position) {
		this.position = position;
	}
	
	public DrawListener drawListener;
	public void setOnDrawListener(DrawListener listener) {
		this.drawListener = listener;
		this.setWillNotDraw(false);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The listener's drawBefore runs before the highlight, so anything it draws can be covered
		// by the highlight.
		drawBefore(canvas);
		
		if (isPressed()) {
			switch (position) {
			case 0:
				pressRect.set(1, 0, getWidth(), getHeight());
				canvas.drawRect(pressRect, backgroundPaint);
				break;
			case 1:
				// The extra radius below the view clips off the bottom rounded corners, leaving
				// only the top ones rounded.
				pressRect.set(1, 1, getWidth(), getHeight() + radius);
				canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
				break;
			case 2:
				pressRect.set(1, -radius, getWidth(), getHeight());
				canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
				break;
			case 3:
				pressRect.set(1, 1, getWidth(), getHeight());
				canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
				break;
			}
		}
		
		super.dispatchDraw(canvas);
		drawAfter(canvas);
	}
	
	public void drawBefore(Canvas canvas) {
		if (drawListener != null) {
			drawListener.drawBefore(canvas);
		}
	}
	
	public void drawAfter(Canvas canvas) {
		if (drawListener != null) {
			drawListener.drawAfter(canvas);
		}
	}
}
