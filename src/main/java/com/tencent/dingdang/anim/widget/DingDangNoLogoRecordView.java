/*
 * Draws the wakeup animation on the canvas: a circle with small dots travelling around it, two of
 * which spiral inward. startRecordAnim runs five ObjectAnimators together on this view's angle and
 * alpha properties. Each setter stores its value, works out the dot position for the spiral
 * angles, and refreshes the view; drawWakeupFrame then paints everything from that stored state.
 * startLoadingAnimDefault zeroes the angles and places the starting spiral dots, and it runs from
 * both initOvals and resetAnimParams. Touch, error and finish requests go to the inherited start
 * methods according to the record state.
 */
package com.tencent.dingdang.anim.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.tencent.dingdang.anim.config.AnimConfig;

/**
 * NO logo 动画的实现
 */
public class DingDangNoLogoRecordView extends BaseDingDangRecordView {

    private static final String TAG = "NoLogoRecordView";

    /**
     * Every shape in drawWakeupFrame uses this paint, so the alpha set through setPointAplha fades
     * the circle as well as the dots. It is null until initOvals runs.
     */
    private Paint paint;

    public DingDangNoLogoRecordView(Context context) {
        this(context, null);
    }

    public DingDangNoLogoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is not passed on, so this behaves exactly like the two-argument constructor.
     */
    public DingDangNoLogoRecordView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRunningAnim();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        hasAnimation = false;
    }

    @Override
    protected void initOvals() {
        // Resets the angles and start dots first, then builds a new paint on every call. A fresh
        // Paint starts fully opaque, so any alpha set earlier through setPointAplha is dropped.
        super.initOvals();
        startLoadingAnimDefault();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(paintColor);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on release or cancel. In WAKEUP it replays the wakeup by touch; in any other
        // state it plays the finish animation. The event always goes on to super, and super's
        // result is returned.
        if (touchAnimEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getRecordState() == RecordState.WAKEUP) {
                        startWakeAnimByTouch();
                    } else {
                        startFinishAnimDefault();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void resetAnimParams(boolean startByTouch) {
        super.resetAnimParams(startByTouch);
        // After the base reset, the four angles go back to 0 and the start dots are recomputed, so
        // each new run starts from the same layout.
        startLoadingAnimDefault();
    }

    public void cancelAnim() {
        cancelRunningAnim();
    }


    @Override
    protected void startRecordAnim(boolean startByTouch, final StateAnimListener listener) {
        if (AnimConfig.debug)
            Log.d(TAG, "startWakeupAnim()...");

        // All five animators share this length, the scaled AnimConfig.animDuration (400 by
        // default), so they start and end together.
        final int duration = scaleDuration(AnimConfig.animDuration);
        // startByTouch is not used here. The reset always runs with true, and the state becomes
        // WAKEUP before any animator starts.
        resetAnimParams(true);
        setRecordState(RecordState.WAKEUP);
        // decelerator (factor 1) drives the two circle dots and decelerator2 (factor 2) the two
        // spiral dots. The spiral dots therefore cover more of their path early and then slow more
        // sharply.
        final DecelerateInterpolator decelerator = new DecelerateInterpolator();
        final DecelerateInterpolator decelerator2 = new DecelerateInterpolator(2f);

        //透明度
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "pointAplha", 0, 1);
        // ObjectAnimator resolves each property name to a setter by reflection, so "pointAplha"
        // needs setPointAplha with that exact spelling. The same holds for every name below, and
        // renaming a setter stops its animation.
        alphaAnim.setDuration(duration);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnim.setRepeatCount(0);

        // This animator drives circleAngle through a full turn, 0 to 2π.
        ObjectAnimator spiralHalfAnim2 = ObjectAnimator.ofFloat(this, "circleAngle", 0, (float) Math.PI * 2);
        spiralHalfAnim2.setDuration(duration);
        spiralHalfAnim2.setInterpolator(decelerator);
        spiralHalfAnim2.setRepeatMode(ObjectAnimator.RESTART);
        spiralHalfAnim2.setRepeatCount(0);

        //螺旋
        ObjectAnimator spiralAnim = ObjectAnimator.ofFloat(this, "spiralAngle", 0, (float) Math.PI * 2);
        spiralAnim.setDuration(duration);
        spiralAnim.setInterpolator(decelerator2);
        spiralAnim.setRepeatMode(ObjectAnimator.RESTART);
        spiralAnim.setRepeatCount(0);

        ObjectAnimator spiralHalfAnim = ObjectAnimator.ofFloat(this, "spiralHalfAngle", 0, (float) Math.PI );
        // The half-turn spiral dot and the second circle dot each cover only 0 to π, in the same
        // time as the full-turn dots.
        spiralHalfAnim.setDuration(duration);
        spiralHalfAnim.setInterpolator(decelerator2);
        spiralHalfAnim.setRepeatMode(ObjectAnimator.RESTART);
        spiralHalfAnim.setRepeatCount(0);

        //圆
        ObjectAnimator circleAnim = ObjectAnimator.ofFloat(this, "circleHalfAngle", 0, (float) Math.PI);
        circleAnim.setDuration(duration);
        circleAnim.setInterpolator(decelerator);
        circleAnim.setRepeatMode(ObjectAnimator.RESTART);
        circleAnim.setRepeatCount(0);

        // The three play().with() chains link all five animators so they start at the same moment.
        // The set replaces whatever the inherited animatorSet field held.
        animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).with(spiralAnim);
        animatorSet.play(spiralAnim).with(spiralHalfAnim);
        animatorSet.play(spiralHalfAnim).with(circleAnim).with(spiralHalfAnim2);
        // When the set ends, the caller's listener, which may be null, is told first. The view
        // then moves on to its waiting animation.
        animatorSet.addListener(new StateAnimListener(RecordState.WAKEUP) {

            @Override
            public void handleStart() {
                super.handleStart();
                if (listener != null) {
                    listener.handleStart();
                }
            }

            @Override
            public void handleFinish() {
                super.handleFinish();
                if (listener != null) {
                    listener.handleFinish();
                }
                startWaitAnimDefault();
            }
        });
        animatorSet.start();
    }


    @Override
    public void startAnimWithListener(final StateAnimListener listener) {
        // The wrapping listener takes the state current at the time of the call. When the error
        // animation finishes while the view is still in ERROR, the finish animation starts before
        // the caller hears of it. A cancel resets the error offset to 0 and then tells the caller.
        startErrorAnim(190, new StateAnimListener(getRecordState()) {
            @Override
            public void handleStart() {
                super.handleStart();
                if (AnimConfig.debug) Log.d(TAG, "startErrorAnim()...onStartListener");
                if (listener != null) {
                    listener.handleStart();
                }
            }

            @Override
            public void handleFinish() {
                super.handleFinish();
                if (AnimConfig.debug) Log.d(TAG, "startErrorAnim()...onFinishListener");
                if (DingDangNoLogoRecordView.this.getRecordState() == RecordState.ERROR) {
                    startFinishAnimDefault();
                }

                if (listener != null) {
                    listener.handleFinish();
                }
            }

            @Override
            public void handleCancel() {
                super.handleCancel();
                if (AnimConfig.debug) Log.d(TAG, "startErrorAnim()...onCancelListener(");
                setErrorOffsetDistance(0);
                if (listener != null) {
                    listener.handleCancel();
                }
            }
        });
    }

    @Override
    protected void animateFinish(int duration) {
        if (AnimConfig.debug) Log.d(TAG, "startFinishAnim()...");
        // No listener is passed, so nothing outside the view hears when the finish ends.
        startFinishAnim(duration, null);
    }


    @Override
    protected void drawWakeupFrame(Canvas canvas) {
        // Paints the full circle around the view's centre, then four dots whose radius is half the
        // stroke width: one at circleAngle, the two spiral points, and one at circleHalfAngle.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);
        drawCirclePoint(circleAngle, canvas);

        canvas.drawCircle(spiralPoint.x, spiralPoint.y, strokeWidth / 2.0F, paint);
        canvas.drawCircle(spiralHalfPoint.x, spiralHalfPoint.y, strokeWidth / 2.0F, paint);
        drawCirclePoint(circleHalfAngle, canvas);
    }

    @Override
    protected void prepareAnimState() {

    }

    /**
     * Angles are in radians and are written only by startLoadingAnimDefault and by the setters
     * below. pointAlpha is not reset by startLoadingAnimDefault.
     */
    private float spiralAngle;
    private float spiralHalfAngle;
    /**
     * Dot positions derived from the spiral angles. They stay null until startLoadingAnimDefault
     * finds the rects it needs or a spiral setter runs.
     */
    private PointF spiralPoint;
    private PointF spiralHalfPoint;
    private float circleAngle;
    private float circleHalfAngle;
    private float pointAlpha;

    /**
     * Half the width of outerRect, set in startLoadingAnimDefault, and 0 until outerRect exists.
     */
    private float radius;

    private void startLoadingAnimDefault() {

        spiralHalfAngle = 0;
        spiralAngle = 0;
        circleAngle = 0;
        circleHalfAngle = 0;

        // While outerRect is null only the angles change. The first spiral dot is placed only
        // while innerRect and outerArcDrawer exist. The second dot mirrors it to innerRect.right
        // at the same height and needs the first. A point is left unchanged whenever its condition
        // fails.
        if (outerRect != null) {
            if (innerRect != null && outerArcDrawer != null) {
                spiralPoint = new PointF(innerRect.left, outerRect.centerY() / 2.0F);
            }
            if (innerRect != null && spiralPoint != null) {
                spiralHalfPoint = new PointF(innerRect.right, spiralPoint.y);
            }
            radius = outerRect.width() / 2.0F;
        }
    }

    public float getSpiralHalfAngle() {
        return spiralHalfAngle;
    }

    public void setSpiralHalfAngle(float spiralHalfAngle) {
        this.spiralHalfAngle = spiralHalfAngle;
        // As spiralHalfAngle runs from 0 to π, the dot's distance from the centre shrinks from
        // radius to radius minus innerInset. For example, with radius 100 and innerInset 20 at
        // π/2, base is 100 − 20·0.5 = 90, and the dot lands 90 straight above the centre.
        this.spiralHalfPoint = spiralPointAt(spiralHalfAngle, (float) Math.PI, innerInset);
        refreshView();
    }

    public float getSpiralAngle() {
        return spiralAngle;
    }

    public void setSpiralAngle(float spiralAngle) {
        this.spiralAngle = spiralAngle;
        // With a total of 2π, this dot takes the full turn to move inward by innerInset. Per
        // radian it moves inward half as fast as the half-turn dot.
        this.spiralPoint = circlePointAt(this.spiralAngle, (float) Math.PI * 2, innerInset);
        refreshView();
    }

    public float getPointAplha() {
        return pointAlpha;
    }

    public void setPointAplha(float pointAlpha) {
        // Maps 0 to 1 onto alpha 0 to 255, truncating, so 0.5 gives 127. While paint is null the
        // value is stored but neither applied nor redrawn.
        this.pointAlpha = pointAlpha;
        if (paint != null) {
            paint.setAlpha((int) (pointAlpha * 255));
            refreshView();
        }
    }

    private void drawCirclePoint(float curAngle, Canvas mCanvas) {
        if (outerRect != null) {
            // Adding π puts angle 0 at the left edge. Because y grows downward on screen, 0 is
            // left, π/2 is top and π is right, so rising angles move clockwise. Nothing is drawn
            // while outerRect is null.
            float cx = (float) (outerRect.centerX() + radius * Math.cos(curAngle + (float) Math.PI));
            float cy = (float) (outerRect.centerY() + radius * Math.sin(curAngle + (float) Math.PI));
            if (AnimConfig.debug)
                Log.d(TAG, "drawCirclePointF()," + "curAngle =" + curAngle +",  cx = " + cx + ", cy = " + cy);
            mCanvas.drawCircle(cx, cy, strokeWidth / 2.0F, paint);
        }
    }

    public float getCircleAngle() {
        return circleAngle;
    }

    public void setCircleAngle(float angle) {
        // Only stores the angle; drawCirclePoint works out the position on each draw.
        this.circleAngle = angle;
        refreshView();
    }

    public float getCircleHalfAngle() {
        return circleHalfAngle;
    }

    public void setCircleHalfAngle(float circleHalfAngle) {
        if (AnimConfig.debug)
            Log.d(TAG, "setCircleHalfAngle()... circleHalfAngle = " + circleHalfAngle);

        this.circleHalfAngle = circleHalfAngle;

        refreshView();
    }

    private PointF spiralPointAt(float angle, float total, float inset) {

        if (outerRect == null)
            return new PointF(0, 0);

        int sign = 1;
        double eccentricity = 1;
        // The fraction angle/total is kept from going below 0 but not above 1, so angles past
        // total pull the dot further in. eccentricity and sign are both 1, so the pow calls return
        // the plain cosine and sine. Returns (0, 0) while outerRect is null.
        float base = radius - inset * (angle / total > 0 ? angle / total : 0);
        float x = (float) (Math.pow(Math.cos(angle + (float) Math.PI), eccentricity) * base + outerRect.centerX());
        float y = (float) (Math.pow(Math.sin(angle + (float) Math.PI), sign * eccentricity) * base + outerRect.centerY());
        return new PointF(x, y);
    }

    /**
     * Uses the same formula as spiralPointAt; setSpiralAngle calls it with a total of 2π.
     */
    private PointF circlePointAt(float angle, float total, float inset) {

        if (outerRect == null)
            return new PointF(0, 0);

        int sign = 1;
        double eccentricity = 1;
        float base = radius - inset * (angle / total > 0 ? angle / total : 0);
        float x = (float) (Math.pow(Math.cos(angle + (float) Math.PI), eccentricity) * base + outerRect.centerX());
        float y = (float) (Math.pow(Math.sin(angle + (float) Math.PI), sign * eccentricity) * base + outerRect.centerY());
        return new PointF(x, y);
    }
}
