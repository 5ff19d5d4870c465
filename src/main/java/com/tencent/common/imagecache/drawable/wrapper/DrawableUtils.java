/*
 * Static helpers that CrossFadeDrawable.swapDrawable uses to hand over a wrapped drawable: copying
 * geometry and state from the old drawable, applying saved paint settings, and setting callbacks.
 * Each helper returns without acting on null arguments.
 */
package com.tencent.common.imagecache.drawable.wrapper;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
	public static void copyDrawableState(Drawable to, Drawable from) {
		if (from == null || to == null || to == from) {
			return;
		}
		to.setBounds(from.getBounds());
	    to.setChangingConfigurations(from.getChangingConfigurations());
	    to.setLevel(from.getLevel());
	    // Passing false for restart keeps the new drawable from restarting any animation it has.
	    to.setVisible(from.isVisible(), false);
	    to.setState(from.getState());
	}
	
	public static void applyPaintProperties(Drawable drawable, PaintProperties props) {
		if (drawable == null || props == null) {
			return;
		}
		drawable.setAlpha(props.getAlpha());
		drawable.setColorFilter(props.getColorFilter());
		drawable.setDither(props.getDither());
		drawable.setFilterBitmap(props.isFilterBitmap());
	}
	
	public static void setDrawableCallback(Drawable drawable, Drawable.Callback callback) {
		if (drawable != null) {
			drawable.setCallback(callback);
		}
	}

}
