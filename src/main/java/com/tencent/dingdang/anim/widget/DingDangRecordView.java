/*
 * Shows the wakeup animation as frame-by-frame AnimationDrawables set as the view's background. It
 * uses the logo or micro set chosen by the logo_icon_type attribute. startRecordAnim plays the
 * enter animation and startLogoAnim the exit one. Each sums its frame durations and posts a
 * delayed message to animHandler. The message's callback moves on only if the record state has not
 * changed in the meantime. The two loaded drawables are cached in soft references and reused until
 * they are cleared or the view leaves the window.
 */
package com.tencent.dingdang.anim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.ref.SoftReference;

import com.tencent.dingdang.anim.AnimResources;
import com.tencent.dingdang.anim.config.AnimConfig;

public class DingDangRecordView extends BaseDingDangRecordView {

    private static final String TAG = "DingDangRecordView";

    public enum IconType {
        LOGO,
        MICRO
    }

    /**
     * Soft references let these drawables be reclaimed under memory pressure. A cleared reference
     * makes the next run load the resource again.
     */
    private SoftReference<AnimationDrawable> wakeupDrawableRef;
    private SoftReference<AnimationDrawable> logoDrawableRef;
    /**
     * Read once in the constructor and LOGO when the attribute is absent.
     */
    private IconType animIconType;

    public DingDangRecordView(Context context) {
        this(context, null);
    }

    public DingDangRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AnimResources.RecordViewStyleable.RecordView);
        try {
            // Values are IconType ordinals: 0 is LOGO and 1 is MICRO. Any other number makes the
            // array lookup throw. The catch swallows the exception, so the first-frame background
            // is not set.
            int mode = a.getInt(AnimResources.RecordViewStyleable.RecordView_logo_icon_type, IconType.LOGO.ordinal());
            animIconType = IconType.values()[mode];
            startLoadingAnimDefault();
        } catch (Exception e) {
            if (AnimConfig.debug)
                Log.e(TAG, "DingDangRecordView() constructor");
        }
    }

    public DingDangRecordView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // 有logo 的动画
        hasAnimation = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same release and cancel handling as the no-logo view, except that outside WAKEUP it
        // plays the logo exit animation.
        if (touchAnimEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getRecordState() == RecordState.WAKEUP) {
                        startWakeAnimByTouch();
                    } else {
                        startLogoAnim();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping and dropping both drawables means a later run loads fresh ones from the
        // resources.
        stopAnimationDrawable(wakeupDrawableRef);
        stopAnimationDrawable(logoDrawableRef);
        wakeupDrawableRef = null;
        logoDrawableRef = null;
    }

    /**
     * Draws nothing; the frames appear through the background drawable.
     */
    @Override
    protected void drawWakeupFrame(Canvas mCanvas) {
    }

    @Override
    protected void startScaleAnim() {
        super.startScaleAnim();
        // Once the base scale animation has started, the background returns to the first still
        // frame.
        startLoadingAnimDefault();
    }

    @Override
    protected void startRecordAnim(boolean startByTouch, final StateAnimListener listener) {
        resetAnimParams(true);
        if (AnimConfig.debug)
            Log.d(TAG, "startWakeupAnim()... startByTouch = " + startByTouch);

        // Any earlier enter animation is stopped first. On a cache miss, the enter resource is set
        // as the background and read back, and the cast expects an AnimationDrawable.
        stopAnimationDrawable(wakeupDrawableRef);
        setRecordState(RecordState.WAKEUP);

        AnimationDrawable animDrawable = null;
        if (wakeupDrawableRef == null || wakeupDrawableRef.get() == null) {
            setEnterAnimation();
            animDrawable = (AnimationDrawable) getBackground();
            wakeupDrawableRef = new SoftReference<>(animDrawable);
        } else {
            animDrawable = wakeupDrawableRef.get();
            setBackgroundDrawable(animDrawable);
        }

        // Total run time is the sum of the per-frame durations; for example, frames of 40, 40 and
        // 80 ms give 160 ms.
        int duration = 0;
        for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
            duration += animDrawable.getDuration(i);
        }

        animDrawable.start();

        // onStateStart is skipped when the run began by touch, while the caller's listener is
        // always told.
        if (!startByTouch && animationCallback != null) {
            animationCallback.onStateStart(getRecordState());
        }

        if (listener != null) {
            listener.handleStart();
        }

        // Message code 1 carries the callback in obj. When it runs, onStateEnd reports whatever
        // state is current at that moment. The waiting animation follows only if the state is
        // still WAKEUP.
        Message msg = animHandler.obtainMessage(1);
        msg.obj = new MessageCallback() {
            @Override
            public void onCallback() {
                if (animationCallback != null) {
                    animationCallback.onStateEnd(getRecordState());
                }
                if (listener != null) {
                    listener.handleFinish();
                }

                if (getRecordState() == RecordState.WAKEUP) {
                    startWaitAnimDefault();
                }
            }
        };
        animHandler.sendMessageDelayed(msg, duration);
    }

    protected void startLogoAnim() {
        if (AnimConfig.debug)
            Log.d(TAG, "startLogoAnimDrawable()...");

        // The state is set before the running animator set is cancelled and set again after
        // resetAnimParams, so it reads LOGO when onStateStart fires.
        setRecordState(RecordState.LOGO);
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }

        stopAnimationDrawable(logoDrawableRef);
        resetAnimParams(true);
        setRecordState(RecordState.LOGO);
        if (animationCallback != null) {
            animationCallback.onStateStart(getRecordState());
        }
        AnimationDrawable animDrawable = null;
        if (logoDrawableRef == null || logoDrawableRef.get() == null) {
            // Same cache-or-load step as the enter animation, using the exit resource.
            setExitAnimation();
            animDrawable = (AnimationDrawable) getBackground();
            logoDrawableRef = new SoftReference<>(animDrawable);
        } else {
            animDrawable = logoDrawableRef.get();
            setBackgroundDrawable(animDrawable);
        }

        int duration = 0;
        for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
            duration += animDrawable.getDuration(i);
        }

        animDrawable.start();

        // Message code 2: after the exit run, the first still frame comes back only if the state
        // is still LOGO. This run reports no onStateEnd.
        Message msg = animHandler.obtainMessage(2);
        msg.obj = new MessageCallback() {
            @Override
            public void onCallback() {
                if (getRecordState() == RecordState.LOGO) {
                    startLoadingAnimDefault();
                }
            }
        };
        animHandler.sendMessageDelayed(msg, duration);
    }

    @Override
    protected void animateFinish(int duration) {
        // The requested duration is ignored; the exit drawable's own frame times set the length.
        startLogoAnim();
    }

    @Override
    public void startAnimWithListener(final StateAnimListener listener) {
        // When the error animation finishes while the view is still in ERROR, the logo exit plays
        // before the caller is told. A cancel resets the error offset to 0.
        startErrorAnim(190, new StateAnimListener(getRecordState()) {
            @Override
            public void handleStart() {
                super.handleStart();
                if (AnimConfig.debug)
                    Log.d(TAG, "startErrorAnim()...onStartListener");
                if (listener != null) {
                    listener.handleStart();
                }
            }

            @Override
            public void handleFinish() {
                super.handleFinish();
                if (AnimConfig.debug)
                    Log.d(TAG, "startErrorAnim()...onFinishListener");
                if (DingDangRecordView.this.getRecordState() == RecordState.ERROR) {
                    startLogoAnim();
                }
                if (listener != null) {
                    listener.handleFinish();
                }
            }

            @Override
            public void handleCancel() {
                super.handleCancel();
                if (AnimConfig.debug)
                    Log.d(TAG, "startErrorAnim()...onCancelListener(");
                setErrorOffsetDistance(0);
                if (listener != null) {
                    listener.handleCancel();
                }
            }
        });
    }

    @Override
    protected void prepareAnimState() {
        if (AnimConfig.debug)
            Log.d(TAG, "stopWakeupAnim()...");

        // Reports onStateCancel only when the cached enter animation is loaded and running;
        // otherwise nothing happens.
        if (wakeupDrawableRef == null || wakeupDrawableRef.get() == null) {
            return;
        }
        if (wakeupDrawableRef.get().isRunning()) {
            wakeupDrawableRef.get().stop();
            if (animationCallback != null) {
                animationCallback.onStateCancel(getRecordState());
            }
        }
    }

    @Override
    public void setPaintColor(int paintColor) {
        super.setPaintColor(paintColor);
    }

    public IconType getAnimIconType() {
        return animIconType;
    }

    public void startLoadingAnimDefault() {
        if (AnimConfig.debug)
            Log.d(TAG, "setAnimationBackgroud()... mAnimIconType = " + animIconType.name());

        // Sets the first still frame of the chosen icon set as the background.
        if (animIconType == IconType.LOGO) {
            setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_1);
        } else if (animIconType == IconType.MICRO) {
            setBackgroundResource(AnimResources.AnimDrawables.micro_wakeup_anim_1);
        }
    }

    public void setEnterAnimation() {
        if (AnimConfig.debug)
            Log.d(TAG, "setEnterAnimation()... mAnimIconType = " + animIconType.name());

        // Any type other than LOGO gets the micro resources, here and in setExitAnimation.
        if (animIconType == IconType.LOGO) {
            setBackgroundResource(AnimResources.AnimDrawables.dingdang_wakeup_enter_anim);
        } else {
            setBackgroundResource(AnimResources.AnimDrawables.dingdang_mirco_wakeup_enter_anim);
        }
    }

    public void setExitAnimation() {
        if (AnimConfig.debug)
            Log.d(TAG, "setExitAnimation()... mAnimIconType = " + animIconType.name());

        if (animIconType == IconType.LOGO) {
            setBackgroundResource(AnimResources.AnimDrawables.dingdang_wakeup_exit_anim);
        } else {
            setBackgroundResource(AnimResources.AnimDrawables.dingdang_micro_wakeup_exit_anim);
        }
    }
}
