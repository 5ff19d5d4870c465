/*
 * Wraps one current Drawable and forwards size, state, level, padding and paint settings to it,
 * keeping those paint settings in paintState so that each replacement inherits them. Replacing the
 * drawable goes through swapDrawable, which moves bounds, level, visibility and state from the old
 * drawable to the new one and makes this wrapper its callback. With animation, a ValueAnimator
 * ramps the new drawable's alpha from 0 to 255 while draw paints targetDrawable underneath it.
 * Pressed and disabled states are shown by tinting with startColor or endColor, or by halving
 * alpha.
 */
package com.tencent.common.imagecache.drawable.wrapper;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.util.StateSet;

public class CrossFadeDrawable extends Drawable implements AnimatorListener, AnimatorUpdateListener, Callback {
	/**
	 * The drawable currently shown and receiving every forwarded call; most methods dereference it
	 * without a null check, so one must be set before bounds, state or alpha are applied.
	 */
	public Drawable drawable;
	/**
	 * Drawn beneath drawable only while a fade runs; replacing the drawable with this object sets
	 * showingTarget.
	 */
	public Drawable targetDrawable;

	/**
	 * Last alpha, filter, dither and filtering set on the wrapper, applied to each new drawable in
	 * swapDrawable.
	 */
	final PaintProperties paintState = new PaintProperties();

	ValueAnimator animator;
	boolean alwaysAnimate = false;

	/**
	 * Integer.MAX_VALUE here means no tint in the normal state and a plain endColor tint when
	 * pressed; see onStateChange.
	 */
	int startColor;

	int endColor;

	public static int[] PRESSED_ENABLED_STATE_SET = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
	public static int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};

	public boolean disableAnimation;
	/**
	 * Alpha requested by callers or the animator, restored at the start of every state change so
	 * that leaving the disabled state undoes its 128.
	 */
	int alpha = 255;
	private boolean animating;
	private boolean showingTarget;
	static final Matrix matrix = new Matrix();

	public CrossFadeDrawable() {
	}

	public Drawable replaceDrawableAnimated(Drawable drawable, boolean withAnimation) {
		Drawable oldDrawable = swapDrawable(drawable);
		// Recorded so that setTargetDrawable can swap in a new target while the target is what is
		// shown.
		showingTarget = drawable == targetDrawable;
		invalidateSelf();
		if ((alwaysAnimate || withAnimation) && !disableAnimation) {
			initAnimator();

			// Cancelling fires onAnimationCancel, which clears animating; the flag is set again
			// after start so that a restarted fade still draws the target.
			if (animator.isRunning()) {
				animator.cancel();
			}

			animator.setCurrentPlayTime(0);
			animator.start();
			animating = true;

		}
		return oldDrawable;
	}

	public Drawable replaceDrawable(Drawable drawable) {
		return replaceDrawableAnimated(drawable, true);
	}

	public void setStartColor(int start) {
		startColor = start;
	}

	public void setEndColor(int end) {
		endColor = end;
	}

	protected Drawable swapDrawable(Drawable drawable) {
		if (drawable instanceof CrossFadeDrawable) {
			((CrossFadeDrawable) drawable).setStartColor(startColor);
			((CrossFadeDrawable) drawable).setEndColor(endColor);
		}
		Drawable oldDrawable = this.drawable;

		// Callbacks are detached before the new drawable is configured, so invalidations raised by
		// its setters do not reach this wrapper; this wrapper is attached only once setup is done.
		DrawableUtils.setDrawableCallback(oldDrawable, null);
		DrawableUtils.setDrawableCallback(drawable, null);

		DrawableUtils.applyPaintProperties(drawable, paintState);
		// Skipped when the old drawable is null or the same object, so the first drawable keeps
		// its own bounds until onBoundsChange.
		DrawableUtils.copyDrawableState(drawable, oldDrawable);
		DrawableUtils.setDrawableCallback(drawable, this);
		this.drawable = drawable;

		return oldDrawable;
	}

	public int getOpacity() {
		return drawable.getOpacity();
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paintState.setAlpha(alpha);
		drawable.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter cf) {
		paintState.setColorFilter(cf);
		drawable.setColorFilter(cf);
	}

	public void setDither(boolean dither) {
		paintState.setDither(dither);
		drawable.setDither(dither);
	}

	public void setFilterBitmap(boolean filter) {
		paintState.setFilterBitmap(filter);
		drawable.setFilterBitmap(filter);
	}

	public boolean setVisible(boolean visible, boolean restart) {
		return drawable.setVisible(visible, restart);
	}

	protected void onBoundsChange(Rect bounds) {
		drawable.setBounds(bounds);
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	/**
	 * Branches are checked in order. A set without state_enabled matches DISABLED_STATE_SET and
	 * halves alpha to 128, leaving the filter as it was. A set holding both pressed and enabled
	 * tints with endColor when it is non-zero, composited over startColor unless startColor is
	 * Integer.MAX_VALUE. Anything else applies startColor or clears the filter. For example,
	 * {pressed} alone lacks enabled and takes the disabled branch.
	 */
	protected boolean onStateChange(int[] state) {
        setAlpha(alpha);
        if(state != null &&  state.length > 0 && StateSet.stateSetMatches(DISABLED_STATE_SET, state)) {
        	paintState.setAlpha(128);
        	drawable.setAlpha(128);
        } else
        if(state != null &&  state.length > 0 && StateSet.stateSetMatches(PRESSED_ENABLED_STATE_SET, state)) 
        {
        	 if(endColor != 0) {
        		 if (startColor == Integer.MAX_VALUE) {
        			 // setColorFilter(int, Mode) builds a PorterDuff filter and passes it to
        			 // setColorFilter(ColorFilter), so paintState keeps it for later drawables.
        			 setColorFilter(endColor, Mode.SRC_ATOP);
        		 } else {
        			// Compute To Color
	        		 float colorAlpha = Color.alpha(endColor) / 255f;
	
					// Compute Background Color
					float baseAlpha = Color.alpha(startColor) / 255f;
	
					// Compute Composite Alpha
					float compositeAlpha = 255f * (1.0f - (1.0f - colorAlpha)
							* (1.0f - baseAlpha));
	
					// Compute Composite Color
					int compositeR = Color.red(endColor) + Color.red(startColor) * (1 - Color.alpha(endColor));
					int compositeG = Color.green(endColor) + Color.green(startColor) * (1 - Color.alpha(endColor));
					int compositeB = Color.blue(endColor) + Color.blue(startColor) * (1 - Color.alpha(endColor));
	
	            	setColorFilter(Color.argb((int) compositeAlpha, compositeR, compositeG, compositeB),Mode.SRC_ATOP);
        		 }
        	} 
        } else {
        	if (startColor == Integer.MAX_VALUE) {
        		clearColorFilter(); 
        	} else {
        		setColorFilter(startColor, Mode.SRC_ATOP);
        	}
        }
        return drawable.setState(state);
	}

	protected boolean onLevelChange(int level) {
		return drawable.setLevel(level);
	}

	/**
	 * The target is painted first and the fading drawable over it, so as alpha rises from 0 the
	 * new image covers the old one; once animating is cleared, only drawable is drawn.
	 */
	public void draw(Canvas canvas) {
		if (animating && targetDrawable != null) {
			targetDrawable.draw(canvas);
		}
		if (drawable != null) {
			drawable.draw(canvas);

		}
	}

	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	public boolean getPadding(Rect padding) {
		return drawable.getPadding(padding);
	}

	/**
	 * Mutates only the inner drawable and returns this wrapper.
	 */
	@Override
	public Drawable mutate() {
		drawable.mutate();
		return this;
	}

	@Override
	public Drawable getCurrent() {
		return drawable;
	}

	/**
	 * Child invalidations and scheduling are forwarded to this wrapper's own callback;
	 * swapDrawable installs this wrapper on each drawable.
	 */
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}

	
	/**
	 * While the target is on screen, the new target replaces it at once, animated only if
	 * alwaysAnimate is set and disableAnimation is not.
	 */
	public void setTargetDrawable(Drawable drawable) {
		this.targetDrawable = drawable;
		if (showingTarget) {
			showTarget();
		}
		
	}
	public void showTarget() {
		if (targetDrawable != null) {
			replaceDrawableAnimated(targetDrawable, false);
		}
	}
	
	public void refreshTarget() {
		showTarget();
	}

	public void setAlwaysAnimate(boolean alwaysAnimate) {
		this.alwaysAnimate = alwaysAnimate;
	}

	/**
	 * Created lazily once and then reused: it counts from 0 to 255 over 250 ms, with this object
	 * as both update and lifecycle listener.
	 */
	private void initAnimator() {
		if (animator == null) {
			animator = ValueAnimator.ofInt(0, 255);

			animator.setEvaluator(new IntEvaluator());
			animator.addUpdateListener(this);
			animator.addListener(this);
			animator.setDuration(250);
		}
	}

	// / ValueAnimator.AnimatorUpdateListener
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Each frame sets the animated value as alpha, for example 127 at 125 ms, and this also
		// updates paintState.
		this.setAlpha((Integer) animation.getAnimatedValue());
	}

	// / Animator.AnimatorListener
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Ending and cancelling both stop the target from being drawn and request a redraw.
		animating = false;
		this.invalidateSelf();

	}

	@Override
	public void onAnimationCancel(Animator animation) {
		animating = false;
		this.invalidateSelf();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	public int getStartColor() {
		return startColor;
	}

}
