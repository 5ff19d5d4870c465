/*
 * Draws one bitmap stretched to fill the whole view. onLayout keeps destRect equal to the view's
 * size, and onDraw draws the bitmap into it. While needsRedraw is true, each draw also calls
 * drawOverlay and invalidates again, so the view keeps redrawing frame after frame.
 */
package com.tencent.ai.dobby.main.ui.game.guessimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.main.ui.base.ViewUtils;

public class GameShowImageView extends View {
	private Paint paint;
	private Bitmap image;
	boolean needsRedraw = false;
	long timestamp = 0;
	float scale = 1.0f;

	Rect destRect = new Rect();

	public GameShowImageView(Context context) {
		super(context);
		initPaint();
	}

	public GameShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	/**
	 * Does not invalidate; call invalidateView afterwards to have the new bitmap drawn.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(changed){
			// Local coordinates from 0,0 to width,height; updated only when the bounds actually
			// change.
			destRect.set(0, 0, right-left,bottom - top);
		}
	}

	public void invalidateView(){
		ViewUtils.invalidate(this);
	}

	private void drawOverlay() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (image != null) {
			// A null source rect draws the whole bitmap scaled into destRect, without keeping its
			// aspect ratio.
			canvas.drawBitmap(image, null, destRect, paint);
		}

		if (needsRedraw) {
			drawOverlay();
			ViewUtils.invalidate(this);
		}
	}
}
