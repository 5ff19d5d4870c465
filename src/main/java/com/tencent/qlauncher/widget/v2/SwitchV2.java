/*
 * Draws a two-state switch from three drawables loaded by name: an off track, an on fill and a
 * sliding thumb, with sizes also loaded by name. Measurement takes the size from the track width
 * and the off track's height. Layout pins the track to the right padding edge and picks its
 * vertical position from the gravity, and drawing places the thumb at mThumbPosition. setChecked
 * animates mThumbPosition between 0 and the scroll range with a ThumbAnimation that onDraw steps
 * each frame, while setCheckedWithOutAnimation jumps straight to the end.
 */
package com.tencent.qlauncher.widget.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;

import com.tencent.tms.util.DrawableLoader;

import qrom.component.log.QRomLog;

public class SwitchV2 extends CompoundButton {
    /**
     * Drawables loaded by resource name in the constructor; the thumb and off track are reloaded
     * when the view becomes enabled again.
     */
    private Drawable mThumbDrawable, mOffBackground, mOnBackground;
    /**
     * Start from named dimensions; onMeasure then replaces the thumb width with the thumb's
     * intrinsic width and the track height with the off track's intrinsic height.
     */
    private int mThumbWidth, mTrackWidth, mTrackHeight;

    /**
     * Track rectangle in view coordinates, computed in onLayout and read by onDraw.
     */
    private int mSwitchLeft, mSwitchTop, mSwitchRight, mSwitchBottom;
    
    /**
     * Thumb offset in pixels from the track's left edge, ranging from 0 (off) to
     * getThumbScrollRange() (on).
     */
    private float mThumbPosition;

    /**
     * Non-null only while an animation may still be running; cleared when it ends or when the view
     * is detached.
     */
    private ThumbAnimation mAnimator;

    public SwitchV2(Context context) {
        this(context, null);
    }

    public SwitchV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThumbDrawable = DrawableLoader.getDrawable(getContext(), "launcher_switch_v2_thumb");
        mOffBackground = DrawableLoader.getDrawable(getContext(), "launcher_switch_v2_off_background");
        mOnBackground = DrawableLoader.getDrawable(getContext(), "launcher_switch_v2_on_background");

        mTrackWidth = DrawableLoader.getDimension(getContext(), "track_width");
        mTrackHeight = DrawableLoader.getDimension(getContext(), "track_height");
        mThumbWidth = DrawableLoader.getDimension(getContext(), "thumb_width");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the animator on detach means the next setChecked builds a fresh one.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a change from disabled to enabled reloads the thumb and off track drawables; the on
        // fill is kept as it is.
        if (super.isEnabled() != enabled) {
            Context ctx = getContext();
            if (enabled) {
                mThumbDrawable = DrawableLoader.getDrawable(ctx, "launcher_switch_v2_thumb");
                mOffBackground = DrawableLoader.getDrawable(ctx, "launcher_switch_v2_off_background");
            }
        }

        super.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        QRomLog.d("SwitchV2", getPaddingLeft() + ", " + getPaddingTop() + " - "
                + getPaddingBottom() + ", " + getPaddingRight());
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;

        width = mTrackWidth;
        // Height comes from the off track's intrinsic height, so that drawable must be loaded.
        height = mOffBackground.getIntrinsicHeight();
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();

        switch (widthMode) {
        case MeasureSpec.AT_MOST:
            Math.min(widthSize, width);
            break;
        }

        switch (heightMode) {
        case MeasureSpec.AT_MOST:
            Math.min(heightSize, height);
            break;
        }

        // Track height follows the off track height so that layout and drawing use the same value.
        mTrackHeight = height;
        // The base measurement runs, but setMeasuredDimension below overwrites its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize honours the parent's spec. For example, a track width of 100 gives 80 under
        // AT_MOST 80, 120 under EXACTLY 120, and stays 100 under UNSPECIFIED.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        QRomLog.d("SwitchV2", "resolveWidth = " + width + ", resolveHeight" + height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        QRomLog.d("SwitchV2", "onLayout:" + left + ", " + top + " - " + right + ", " + bottom);
        int switchLeft, switchTop, switchRight, switchBottom;

        // The thumb position is reset from the checked state on every layout; onDraw overrides it
        // again while an animation is running.
        mThumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The track's right edge sits on the right padding boundary, and the track extends
        // leftward by mTrackWidth.
        int width = getWidth() - getPaddingRight();
        switchLeft = width - mTrackWidth;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                int height = getPaddingTop() + getHeight() - getPaddingBottom(); 
                // Example: top padding 4, height 40 and bottom padding 4 give 40; a 20-pixel track
                // then gets top 20 - 10 = 10 and bottom 30.
                switchTop = height / 2 - (mTrackHeight / 2);
                switchBottom = switchTop + mTrackHeight;
                break;
                
            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - mTrackHeight;
                break;
                
            case Gravity.TOP:
            default:
                switchTop = getPaddingTop();
                switchBottom = switchTop + mTrackHeight;
                break;
        }

        mSwitchLeft = switchLeft;
        mSwitchTop = switchTop;
        mSwitchBottom = switchBottom;
        mSwitchRight = switchRight = width;
        QRomLog.d("SwitchV2", "mSwitchLeft = " + mSwitchLeft + ", mSwitchTop = " + mSwitchTop
                + ", mSwitchBottom = " + mSwitchBottom + ", mSwitchRight = " + mSwitchRight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Advances the animation to the current drawing time and keeps requesting frames while it
        // reports more to do. The interpolated value then becomes the thumb position.
        if (mAnimator != null) {
            if (mAnimator.getTransformation(getDrawingTime(), null)) {
                invalidate();
            }

            mThumbPosition = mAnimator.getCurrentValue();
            if (mAnimator.hasEnded()) {
                mAnimator = null;
            }
        }

        int switchLeft = mSwitchLeft;
        int switchTop = mSwitchTop;
        int switchRight = mSwitchRight;
        int switchBottom = mSwitchBottom;

        // The off track is drawn full-size first; the on fill and thumb are drawn on top, clipped
        // to the track rectangle.
        mOffBackground.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        mOffBackground.draw(canvas);

        canvas.save();

        canvas.clipRect(switchLeft, switchTop, switchRight, switchBottom);

        // Rounds the position to the nearest pixel; a disabled switch draws the thumb at the left
        // end.
        int thumbPos = isEnabled() ? (int) (mThumbPosition + 0.5f) : 0;

        int thumbLeft = switchLeft + thumbPos;
        int thumbRight = switchLeft + thumbPos + mThumbWidth;
        // The on fill spans from the track's left edge to the thumb's right edge, and is skipped
        // when the thumb sits at 0 or 1 pixel.
        if (thumbPos > 1.0f) {
            mOnBackground.setBounds(switchLeft, switchTop, thumbRight, switchBottom);
            mOnBackground.draw(canvas);
        }

        mThumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        mThumbDrawable.draw(canvas);

        canvas.restore();
    }

    /**
     * Distance the thumb can travel; for example, a 100-pixel track and a 40-pixel thumb give 60.
     * Returns 0 when the off track drawable is missing.
     */
    private int getThumbScrollRange() {
        if (mOffBackground == null) {
            return 0;
        }

        return mTrackWidth - mThumbWidth;
    }

    @Override
    public void setChecked(boolean checked) {
        // Does nothing when the state is unchanged, so no animation restarts. Otherwise a 150 ms
        // animation runs from the current thumb position, which may be partway through an earlier
        // animation.
        if (isChecked() != checked) {
            super.setChecked(checked);

            if (mAnimator == null) {
                mAnimator = new ThumbAnimation();
                mAnimator.setDuration(150);
            }

            mAnimator.cancel();
            mAnimator.setRange(mThumbPosition, checked ? getThumbScrollRange() : 0);
            mAnimator.start();
            invalidate();
        }
    }

    /**
     * Sets the checked state and puts the thumb at its end position in one step, without starting
     * an animator.
     */
    public void setCheckedWithOutAnimation(boolean checked) {
        if (isChecked() != checked) {
            super.setChecked(checked);
            mThumbPosition = checked ? getThumbScrollRange() : 0;
            invalidate();
        }
    }

    /**
     * Maps interpolated time linearly to a thumb position between mFrom and mTo. It only records
     * that value and leaves the Transformation to the base call.
     */
    private class ThumbAnimation extends Animation {
        private float mTo = 0, mFrom = 0;
        private float mCurrent = 0;

        public void setRange(float from, float to) {
            mFrom = from;
            mTo = to;
            // mCurrent starts at from, so a read before the first frame returns the start
            // position.
            mCurrent = from;
        }

        public float getCurrentValue() {
            return mCurrent;
        }

        @Override
        protected void applyTransformation(float intepolatedTime, Transformation t) {
            super.applyTransformation(intepolatedTime, t);

            // For example, from 0 to 60 at interpolated time 0.5 gives 30.
            mCurrent = mFrom + (mTo - mFrom) * intepolatedTime;
        }
    }
}
