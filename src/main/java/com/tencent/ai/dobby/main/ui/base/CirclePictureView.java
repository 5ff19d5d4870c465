/*
 * Draws a bitmap stretched over the whole view and, while spinning, turns it about the view's
 * centre. startSpinning sets the flag and asks ViewUtils to invalidate; each onDraw then advances
 * the angle and schedules the next frame 20 ms later. After stopSpinning, at most one more frame
 * is drawn, and the image stays at its last angle.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CirclePictureView extends View {
	Bitmap bitmap;
	float  rotation = 0;
	Rect   bounds   = new Rect();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public CirclePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	boolean spinning = false;
	public void startSpinning(){
		this.spinning = true;
		ViewUtils.invalidate(this);
	}
	
	public void stopSpinning(){
		this.spinning = false;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bounds.set(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no bitmap, nothing is drawn and no next frame is scheduled, so a spin stops here.
		if (bitmap != null) {
			if (rotation != 0) {
				canvas.save();
				canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
				canvas.drawBitmap(bitmap, null, bounds, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(bitmap, null, bounds, paint);
			}
			
			if (spinning) {
				// Adding 0.3 degrees per frame, with frames at least 20 ms apart, means a full
				// turn takes at least 24 s.
				rotation += 0.3;
				if (rotation > 360) {
					rotation = rotation % 360;
				}
			}
			
			if (spinning) {
				this.postInvalidateDelayed(20);
			}
		}
	}
}
