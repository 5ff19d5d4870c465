/*
 * Draws the wrapped drawable clipped to a circle or a rounded rectangle filling the bounds, by
 * painting the shape with a Paint whose BitmapShader stretches the drawable's bitmap over
 * drawRect. Bitmap drawables lend their own bitmap and paint, nine-patch and GIF drawables are
 * rendered into a reused offscreen bitmap, and colour drawables become a solid-colour paint. The
 * shader is rebuilt on replacement and on bounds change, and on every frame for GIFs.
 */
package com.tencent.common.imagecache.drawable.wrapper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import com.tencent.common.imagecache.gfw.GifDrawable;

import java.lang.reflect.Field;

public class RoundedDrawable extends CrossFadeDrawable {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean circle = false;
	float rotation = 0;

	int padding = 0;
	final RectF drawRect = new RectF();
	final RectF bitmapRect = new RectF();
	Matrix shaderMatrix;
	private float cornerRadius;
	private int colorValue = 0;

	private Bitmap cachedBitmap = null;
	private Canvas cacheCanvas = null;
	private Paint bitmapPaint = new Paint();
	
	private static Field useColorField;

	public RoundedDrawable() {
		super();
	}

	/**
	 * Animation is disabled and replaceDrawableAnimated is called directly, bypassing
	 * replaceDrawable, so no shader exists until the first bounds change calls updateShader.
	 */
	public RoundedDrawable(Drawable drawable) {
		disableAnimation = true;
		replaceDrawableAnimated(drawable, false);
	}

	
	/**
	 * Returns 0 unless given a ColorDrawable. On SDK 11 and below the colour is read by reflection
	 * from its constant state, with the Field cached in useColorField, and any failure leaves the
	 * result at 0.
	 */
	private int getDrawableColor(Drawable drawable) {
		int color = 0;
		if (drawable instanceof ColorDrawable) {
			if (Build.VERSION.SDK_INT <= 11) {
				if (useColorField == null) {
					try {
						useColorField = Class.forName("android.graphics.drawable.ColorDrawable$ColorState").getDeclaredField("mUseColor");
						useColorField.setAccessible(true);						
					} catch (Exception e) {
						return color;
					}
				}
				if (useColorField != null) {
					try {
						color = useColorField.getInt(drawable.getConstantState());
					} catch (IllegalArgumentException e) {
					} catch (IllegalAccessException e) {
					}
				}
				
			} else  {
				color = ((ColorDrawable) drawable).getColor();
			}
		} 
		return color;
	}
	
	public Drawable replaceDrawable(Drawable drawable) {

		// Read before the swap, so that updateShader, which runs after it, paints colour drawables
		// with the new colour.
		colorValue = getDrawableColor(drawable);
		Drawable d = super.replaceDrawable(drawable);
		updateShader();
		return d;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
		updateDrawRect();
		invalidateSelf();
	}

	public void setCornerRadius(float rad) {
		cornerRadius = rad;
		updateDrawRect();
		invalidateSelf();
	}

	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		// Re-reads the colour because a ColorDrawable's reported colour changes with its alpha;
		// the shader itself is not rebuilt here.
		colorValue = getDrawableColor(drawable);
	}
	
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updateDrawRect();
		updateShader();

	}

	void updateDrawRect() {
		drawRect.set(getBounds());
	}

	/**
	 * Replaces the parent's tint and disabled-alpha handling: the state is only forwarded.
	 */
	protected boolean onStateChange(int[] state) {
		return drawable.setState(state);
	}


	private void updateShader() {
		// With empty bounds nothing is built, and any earlier paint stays in use.
		if (!drawRect.isEmpty()) {
			Bitmap bitmap = null;
			if (drawable instanceof ColorDrawable) {
				// A fresh paint holds just the colour; ColorDrawable is neither of the bitmap
				// types below, so the method then returns with no shader and the shape is filled
				// solid.
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(colorValue);
			}
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				// Shares the BitmapDrawable's own Paint, so the shader and flags set below also
				// apply to that drawable.
				paint = bitmapDrawable.getPaint();
				bitmap = bitmapDrawable.getBitmap();
			} else if (drawable instanceof NinePatchDrawable || drawable instanceof GifDrawable) {
				paint = bitmapPaint;
				// The offscreen bitmap is reused while its size matches drawRect; running out of
				// memory leaves it null, and the paint is then used without a new shader.
				if (cachedBitmap == null 
						|| cachedBitmap.getWidth() != drawRect.width()
						|| cachedBitmap.getHeight() != drawRect.height()) {
					try {
						cachedBitmap = Bitmap.createBitmap((int) drawRect.width(),
								(int) drawRect.height(), Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e) {
						cachedBitmap = null;
					}
				}
				if (cachedBitmap != null) {
					// Filled white first, so transparent areas of the image come out white in the
					// shape.
					cachedBitmap.eraseColor(0xffffffff);
					cacheCanvas = new Canvas(cachedBitmap);
					// The drawable's bounds are moved to the bitmap's origin for this render and
					// are not restored.
					drawable.setBounds(0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight());
					drawable.draw(cacheCanvas);
					bitmap = cachedBitmap;
				}
			} else {
				// Any other drawable type leaves paint unchanged and gets no shader.
				return;
			}
	
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
	
			if (bitmap != null) {
				bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
	
				BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP);
				if (shaderMatrix == null) {
					shaderMatrix = new Matrix();
				}
				shaderMatrix.reset();
	
				// FILL stretches each axis separately: a 100x50 bitmap over a 200x200 rect scales
				// by 2 across and by 4 down.
				shaderMatrix.setRectToRect(bitmapRect, drawRect,
						Matrix.ScaleToFit.FILL);
				shader.setLocalMatrix(shaderMatrix);
				paint.setShader(shader);
			}
		}
	}
	
	public void draw(Canvas canvas) {
		// GIF frames change, so their shader is rebuilt before each draw.
		if (drawable != null && drawable instanceof GifDrawable) {
			updateShader();
		}
		// A circle uses the shorter side, so a 200x100 rect gives radius 50 at the rect's centre;
		// the parent's cross-fade target is never drawn here.
		if (circle) {
			canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), Math.min(
					drawRect.width(), drawRect.height()) / 2, paint);
		} else {
			canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
		}
	}
	
}
