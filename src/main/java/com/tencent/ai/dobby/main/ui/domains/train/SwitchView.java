/*
 * A two-state switch drawn from an "on" bitmap and an "off" bitmap decoded once at construction.
 * The view is its own touch listener. A press inside the relevant bitmap's width flips the state,
 * tells the listener and redraws. setChecked changes the state silently, and every touch is
 * consumed even while switching is disabled.
 */
package com.tencent.ai.dobby.main.ui.domains.train;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.tencent.ai.dobby.R;

public class SwitchView extends View implements OnTouchListener {
	/**
	 * New switches start in the checked state.
	 */
	private boolean checked = true;
	/**
	 * A separate flag from View's own clickable state; only onTouch reads it.
	 */
	private boolean clickable = true;
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private SwitchListener listener;

	public interface SwitchListener {
		void onSwitched(boolean checked);
	}

	public void setSwitchClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setOnSwitchListener(SwitchListener l) {
		this.listener = l;
	}

	public SwitchView(Context context) {
		super(context);
		initBitmaps();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * Neither redraws nor notifies the listener, so the old image can stay on screen until the
	 * next invalidate.
	 */
	public void setChecked(boolean flag) {
		this.checked = flag;
	}

	public void initBitmaps() {
		this.onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.train_subway_switch_on);
		this.offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.train_subway_switch_off);
		// Registering itself means onTouch receives every touch on this view.
		setOnTouchListener(this);
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is drawn at the top-left corner with an identity matrix, so it is not scaled
		// to the view's size.
		Matrix localMatrix = new Matrix();
		Paint localPaint = new Paint();
		if (this.checked) {
			canvas.drawBitmap(this.onBitmap, localMatrix, localPaint);
		} else {
			canvas.drawBitmap(this.offBitmap, localMatrix, localPaint);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returning true while disabled still consumes the touch, so it does not pass on.
		if (!this.clickable) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A switch to checked happens only when the state is off, x is between 0 and the off
			// bitmap's width, and a listener is set. For example, unchecked with x = 20 and an
			// 80-pixel-wide bitmap turns it on. Y is never checked.
			if ((this.checked) || (event.getX() > this.offBitmap.getWidth()) || (event.getX() < 0.0F) || (this.listener == null)) {
				// Otherwise it turns off only when currently on, x is within the on bitmap's
				// width, and a listener exists; without a listener, touches never change the
				// state.
				if (((!this.checked) || (event.getX() > this.onBitmap.getWidth()) || (event.getX() < 0.0F) || (this.listener == null))) {
					break;
				}
				this.checked = false;
				listener.onSwitched(this.checked);
				invalidate();
				break;
			}
			this.checked = true;
			listener.onSwitched(this.checked);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		return true;
	}
}
