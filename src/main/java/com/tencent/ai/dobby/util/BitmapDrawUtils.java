/*
 * Draws a bitmap unscaled with its top-left corner at the given point, and skips null or recycled
 * bitmaps.
 */
package com.tencent.ai.dobby.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapDrawUtils {
	public static void drawBitmapAt(Canvas canvas, Paint paint, int left, int top, Bitmap bitmap, boolean filterBitmap){
		if(bitmap == null || bitmap.isRecycled())
			return;
		Rect dst = new Rect();
		dst.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
		// Filtering is turned on only for this draw and then set to false, whatever the paint held
		// before.
		if(filterBitmap){
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmap, null, dst, paint);
			paint.setFilterBitmap(false);
		}else{
			canvas.drawBitmap(bitmap, null, dst, paint);
		}
	}
}
