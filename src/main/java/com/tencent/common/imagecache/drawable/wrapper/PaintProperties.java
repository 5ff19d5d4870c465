/*
 * Plain holder for the alpha, colour filter, dither and bitmap filtering last applied to a
 * wrapper, so that they can be reapplied to each drawable it later wraps. The defaults are full
 * opacity, no filter, and dither and filtering on.
 */
package com.tencent.common.imagecache.drawable.wrapper;

import android.graphics.ColorFilter;

public class PaintProperties {
	int alpha = 255;
	ColorFilter colorFilter = null;
	boolean dither = true;
	boolean filterBitmap = true;
	
	public int getAlpha() {
		return alpha;
	}
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	public ColorFilter getColorFilter() {
		return colorFilter;
	}
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
	}
	public boolean getDither() {
		return dither;
	}
	public void setDither(boolean dither) {
		this.dither = dither;
	}
	public boolean isFilterBitmap() {
		return filterBitmap;
	}
	public void setFilterBitmap(boolean filterBitmap) {
		this.filterBitmap = filterBitmap;
	}
	
	

}
