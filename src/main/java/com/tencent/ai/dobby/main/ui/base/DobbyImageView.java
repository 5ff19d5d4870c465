/*
 * Dims the background to alpha 153 of 255 (60%) when a touch goes down. Full opacity returns on
 * up, cancel or outside, or when a move leaves the view. The event is always passed to ImageView's
 * own handling.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DobbyImageView extends ImageView{
	
	public DobbyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.getBackground() != null) {
				this.getBackground().setAlpha(153);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			if (this.getBackground() != null) {
				this.getBackground().setAlpha(255);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving back inside the bounds does not dim the background again.
			if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
				if (this.getBackground() != null) {
					this.getBackground().setAlpha(255);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
