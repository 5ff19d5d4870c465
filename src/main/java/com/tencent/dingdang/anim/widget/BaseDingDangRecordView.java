/*
 * A circular record button built on ImageView: it draws a filled centre circle and two pairs of
 * mirrored arcs, an outer and an inner pair, and animates them to show the recording state. Public
 * requests such as startRecordStateAnim and onRecognizeVolumeChanged are posted to a main-looper
 * AnimHandler, so state changes and animator starts run on the UI thread. Each animation is an
 * ObjectAnimator on a named property whose public setter pushes the value into the ArcDrawer and
 * CircleDrawer helpers and then redraws. The usual order is cancelRunningAnim or resetAnimParams,
 * then setRecordState, then playAnimators, which replaces the shared animatorSet. Geometry is
 * built lazily in initCircle and initOvals once the view has a width, and onDraw chooses what to
 * paint from recordState; subclasses supply the wakeup drawing, the record, error and finish
 * animations, and prepareAnimState.
 */
package com.tencent.dingdang.anim.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tencent.dingdang.anim.AnimResources;
import com.tencent.dingdang.anim.config.AnimConfig;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 控制点击DingDang的动画基类
 */
public abstract class BaseDingDangRecordView extends ImageView implements View.OnClickListener {
    /** 外部圆弧*/
    protected RectF outerRect;
    /** 内部圆弧*/
    protected RectF innerRect;
    /** 动画时长缩放系数*/
    private static float durationScale = 1.0f;
    /**录音状态*/
    private RecordState recordState = RecordState.LOGO;
    /** 是否可以触动动画*/
    protected boolean touchAnimEnabled;
    /** 主线程动画handler*/
    protected AnimHandler animHandler;
    /** 绘制圆弧的paint*/
    protected Paint strokePaint;

    /** paint画笔颜色*/
    protected int paintColor;
    /** 线的宽度*/
    protected float strokeWidth;
    /** 错误动画左右抖动距离*/
    protected float errorShakeDistance;
    /** 动画偏移距离*/
    protected float errorOffsetDistance;

    /**
     * Last volume passed to onRecognizeVolumeChanged; half of it becomes the start value of the
     * next listening animation, and resetAnimParams sets it back to 0.
     */
    protected int lastVolume;
    /** 最大值*/
    protected float maxVolume;
    /** 圆半径倍数*/
    protected float ovalRadiusPercent;

    /** 相对152宽度的缩放比例*/
    protected float densityScale;
    /** 起始角度*/
    protected float startAngle;
    /** 扫过角度*/
    protected float sweepAngle;
    /** 半角度*/
    protected float halfSweepAngle;
    /** 初始扫过角度*/
    protected float initialSweepAngle;
    /** 角度比例*/
    protected float anglePercent;

    /** 圆半径*/
    protected float circleRadius;

    /** Animator*/
    protected AnimatorSet animatorSet;
    /**
     * Interpolator instances shared by every animator this view creates.
     */
    protected AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    protected LinearInterpolator linearInterpolator = new LinearInterpolator();
    protected PowerInterpolator radiusInterpolator = new PowerInterpolator();
    protected RecordAnimationCallback animationCallback;
    /**
     * Fill paint for the centre circle; CircleDrawer.setAlpha changes this paint directly.
     */
    protected Paint fillPaint;
    /**
     * Null until initCircle has run, and initCircle also uses it to decide whether geometry still
     * needs to be built.
     */
    protected CircleDrawer circleDrawer;
    /**
     * The outer and inner drawers are created together in initOvals and stay null before it runs,
     * so every use below checks for null.
     */
    protected ArcDrawer outerArcDrawer;
    protected ArcDrawer innerArcDrawer;

    protected boolean hasAnimation;
    /**
     * Gap between the outer and inner arc rects, 28 * densityScale, e.g. 56 px at scale 2.
     */
    protected float innerInset;

    /**
     * 录音的状态
     */
    public enum RecordState {
        /**
         * onDraw paints nothing for DEFAULT and LOGO, delegates WAKEUP to drawWakeupFrame, and
         * draws circle and arcs for every other state; LISTING is the state set while volume
         * updates animate.
         */
        DEFAULT,
        LOGO,
        WAKEUP,
        WAITING,
        LISTING,
        LOADING,
        ERROR,
        FINISH
    }

    /**
     * 录音的动画回调
     */
    public interface RecordAnimationCallback {
        void onStateStart(RecordState recordState);
        void onStateEnd(RecordState recordState);
        void onStateCancel(RecordState recordState);
    }

    /**
     * Callback carried as msg.obj in messages with what 1 or 2; AnimHandler runs it on the main
     * thread.
     */
    public interface MessageCallback {
        void onCallback();
    }

    /**
     * UI handler
     */
    public static class AnimHandler extends Handler {

        /**
         * Weak, so messages still in the queue do not keep a detached view reachable; once the
         * view is collected they are only logged.
         */
        private WeakReference<BaseDingDangRecordView> viewRef;

        /**
         * Bound to the looper passed in, which init gives as the main looper, so every posted
         * Runnable and message runs on the UI thread.
         */
        public AnimHandler(Looper mainLooper, BaseDingDangRecordView view) {
            super(mainLooper);
            this.viewRef = new WeakReference<BaseDingDangRecordView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view is read once for the null check and again below; a collected view ends up
            // in the else branch, where the message is only logged.
            if (viewRef != null && viewRef.get() != null) {
                BaseDingDangRecordView view = viewRef.get();
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "handleMessage()... msg.what =" + msg.what
                      + ", recordState = " + view.getRecordState());
                }
                Object obj;
                switch (msg.what) {
                    // Messages with what 1 and what 2 are handled the same way: msg.obj runs only
                    // if it is a MessageCallback; other what values and other obj types are
                    // ignored.
                    case 1:
                        obj = msg.obj;
                        if (obj != null && obj instanceof MessageCallback) {
                            ((MessageCallback)obj).onCallback();
                        }
                        break;
                    case 2:
                        obj = msg.obj;
                        if (obj != null && obj instanceof MessageCallback) {
                            ((MessageCallback) obj).onCallback();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "AnimHandler.handleMessage() DingDangRecordView null");
                }
            }
        }
    }

    /**
     * 录音点击事件监听接口
     */
    public interface RecordClickListener {
        void onRecordClick(RecordState recordState, View view);
    }

    /**
     * Receives the recordState current at the moment of each click; null means clicks are ignored.
     */
    private RecordClickListener clickListener;

    /**
     *
     * @param context 上下文信息
     */
    public BaseDingDangRecordView(Context context) {
        // With null attrs, obtainStyledAttributes in init returns no set values, so the defaults
        // apply: color -1, stroke 14, sweep 60, maximum volume 15, touch animation on.
        this(context,null);
    }

    /**
     *
     * @param context 上下文信息
     * @param attrs 上下文属性
     */
    public BaseDingDangRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before any lifecycle callback, because the callbacks use the paints and
        // animHandler that init creates.
        init(context, attrs);
    }

    /**
     *
     * @param context 上下文信息
     * @param attrs 上下文属性
     * @param defStyleAttr 属性标识
     */
    public BaseDingDangRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Often 0 at this point because layout has not run yet; the sizes are only logged, and
        // geometry waits for onSizeChanged or onLayout.
        int width = getWidth();
        int height = getHeight();
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "onAttachedToWindow()...width = "
              + width + ", height =" + height);
        }
        // DEFAULT makes onDraw paint nothing until a state animation starts.
        setRecordState(RecordState.DEFAULT);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "onDetachedFromWindow()...");
        }
        // 取消正在运行的动画
        cancelRunningAnim();
        resetAnimParams(true);
        setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);
        setRecordState(RecordState.DEFAULT);
        // Removes Runnables posted by startRecordStateAnim or onRecognizeVolumeChanged that have
        // not run yet, so none of them restarts an animation after detach.
        animHandler.removeCallbacksAndMessages(null);
    }

    /* (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "onSizeChanged()... " + "w  =" + w + ", h = " + h + ", oldw = " +
              oldw + ", oldh = " + oldh);
        }
        // initCircle returns at once after its first full pass, so a new size does not move the
        // circle or the arcs.
        initCircle();
    }

    /* (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Covers the case where the view is laid out without a size change callback having built
        // the geometry yet.
        initCircle();
    }


    /**
     * 初始化界面
     */
    public void initCircle() {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "init()...");
        }
        // This block normally runs only once, because circleDrawer stays non-null afterwards. It
        // runs once more if the first pass came before layout, while the width was still zero.
        // strokeWidth is multiplied in place only once the width is known, so it is never scaled
        // twice. A later size change does not rebuild the circle or the arcs.
        if (circleDrawer == null || (densityScale == 0 && getWidth() > 0)) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.d("BaseDingDangRecordView", "onLayout()...width  = "
                  + getWidth() + ", height = " + getHeight());
            }
            //1. 计算基础值
            //基于152
            densityScale = getWidth() / 152.0f;
            //resume line size
            if (densityScale > 0) {
                strokeWidth *= densityScale;
            }

            // strokePaint was created in init with the unscaled width, so the scaled value has to
            // be set on it again here.
            strokePaint.setStrokeWidth(strokeWidth);
            //circle
            circleRadius = 15.0f * densityScale;

            // Integer division puts the centre on a whole pixel, e.g. a width of 151 gives 75.
            circleDrawer = new CircleDrawer(getWidth()/2, getHeight()/2, circleRadius);
            //2. 计算圆弧位置
            outerRect = null;
            initOvals();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts the shrink; the event is still passed to super, so the click is
        // still delivered to onClick.
        if(touchAnimEnabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startScaleAnim();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so ImageView's source drawable is not painted; the
        // background set through setBackgroundResource is still drawn by View.draw before this
        // method.
        if (getRecordState() == RecordState.WAKEUP) {
            // 绘制实心圆
            drawWakeupFrame(canvas);
        } else if (getRecordState() != RecordState.LOGO && getRecordState() != RecordState.DEFAULT) {
            // 绘制圆弧形
            drawFrame(canvas);
        }
    }

    /**
     * 初始化
     * 
     * @param context 上下文信息
     * @param attrs 上下文属性
     */
    protected void init(Context context, AttributeSet attrs) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "init()...");
        }
        //设置view的状态为默认
        setRecordState(RecordState.DEFAULT);

        // The try/finally recycles the TypedArray even when a read throws; in that case the values
        // read so far stay, and the rest keep the Java default of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AnimResources.RecordViewStyleable.RecordView);
        try {
            // A default of -1 is opaque white as an ARGB int.
            paintColor = typedArray.getColor(
              AnimResources.RecordViewStyleable.RecordView_logo_paint_color, -1);
            // Default of 14 pixels before initCircle scales it by densityScale.
            strokeWidth = typedArray.getDimension(
              AnimResources.RecordViewStyleable.RecordView_logo_strokeWidth, 14.0f);
            initialSweepAngle = typedArray.getFloat(
              AnimResources.RecordViewStyleable.RecordView_logo_sweepAngle, 60.0f);

            // Example: the default sweep of 60 gives a half angle of 30, which becomes the start
            // angle, so each arc is centred on the horizontal axis once ArcDrawer negates it.
            halfSweepAngle = initialSweepAngle/2;
            //最大音量
            maxVolume = typedArray.getInteger(AnimResources.RecordViewStyleable.RecordView_logo_recognize_max_volume,
              15);

            startAngle = halfSweepAngle;
            sweepAngle = initialSweepAngle;

            // Fills the static scale factor during every construction; it is read each time
            // scaleDuration is called.
            initDurationScale();

            touchAnimEnabled = typedArray.getBoolean(
              AnimResources.RecordViewStyleable.RecordView_logo_can_touch_anim, true);
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.d("BaseDingDangRecordView", "init()... mPaintColor = " + paintColor
                  + ", mStrokeWidth = " + strokeWidth + ", mInitSweepAngle = " + initialSweepAngle
                  + ", mRecognizeMaxVolume = " + maxVolume + ", mAnimDurationScale = " + durationScale);
            }
        } catch (Exception e) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.e("BaseDingDangRecordView", "init()", e);
            }
        } finally {
            typedArray.recycle();
        }

        // The paints are built after the attributes are read so that they get the configured color
        // and width; initCircle later replaces the stroke width with the scaled value.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(paintColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(paintColor);
        fillPaint.setStyle(Paint.Style.FILL);

        // onDetachedFromWindow and every posting method use this handler without a null check, so
        // it must exist before the view is attached.
        animHandler = new AnimHandler(Looper.getMainLooper(), this);
        this.setOnClickListener(this);
    }
    /**
     * 初始化各个圆弧的位置信息
     */
    protected void initOvals() {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "initOvals()...");
        }
        // Runs only while outerRect is null, so initCircle clears it to force a rebuild; otherwise
        // the rects and drawers built first are kept.
        if (outerRect == null) {
            //各种动画时，X轴左右移动大小
            errorShakeDistance = 5.0f * densityScale;
            float left;
            float top;
            float right;
            float bottom;

            int horizontalPaddingSum = getPaddingLeft() + getPaddingRight();
            int verticalPaddingSum = getPaddingBottom() + getPaddingTop();
            float strokeRadius = strokeWidth/2;
            // The rect is pulled in by half the stroke width so that the stroke, which is centred
            // on the path, stays within the padding. Example: width 304, no padding, stroke 28:
            // left 14 and right 290, then the inset of 10 gives 24 to 280.
            left = getPaddingLeft() + strokeRadius;
            top = getPaddingTop() + strokeRadius;
            right = getWidth() - horizontalPaddingSum + getPaddingLeft()- strokeRadius;
            bottom = getHeight() - verticalPaddingSum + getPaddingTop()- strokeRadius;
            //计算外部圆弧
            outerRect = new RectF(left, top, right, bottom);
            outerRect.inset(errorShakeDistance, errorShakeDistance);
            //计算内部圆弧尺寸
            innerInset = 28.0f * densityScale;
            //left+
            left = outerRect.left + innerInset;
            //top+
            top = outerRect.top + innerInset;
            //right-
            right = outerRect.right - innerInset;
            //bottom-
            bottom = outerRect.bottom - innerInset;
            innerRect = new RectF(left, top, right, bottom);

            // The drawers get copies of the rects; outerRect and innerRect are kept unchanged as
            // the base that the resize and offset setters start from.
            outerArcDrawer = new ArcDrawer(startAngle, sweepAngle, anglePercent, new RectF(outerRect));
            innerArcDrawer = new ArcDrawer(startAngle, sweepAngle, anglePercent, new RectF(innerRect));
        }
    }

    /**
     * 按录音状态开始动画
     * @param state 录音状态
     */
    public void startRecordStateAnim(RecordState state) {
        // Same as the two-argument form with no listener.
        startRecordStateAnim(state, null);
    }

    /**
     * 按录音状态开始动画
     * @param state 录音状态
     * @param listener 动画监听
     */
    public void startRecordStateAnim(final RecordState state, final StateAnimListener listener) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startRecordStateAnim()... state = " + state.name());
        }
        // Posting lets callers on any thread request a state; initCircle is called first so that
        // the drawers exist if this runs before layout built them.
        animHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "startRecordStateAnim()...run() state =" + state.name());
                }
                initCircle();
                switch (state) {
                    // LOGO and WAKEUP both start the wakeup animation; DEFAULT and LISTING do
                    // nothing here, and the listener reaches only the wakeup and error branches.
                    case LOGO:
                        startWakeupAnim(listener);
                        break;
                    case WAKEUP:
                        startWakeupAnim(listener);
                        break;
                    case WAITING:
                        startWaitAnimDefault();
                        break;
                    case LOADING:
                        startLoadingAnimDefault();
                        break;
                    case ERROR:
                        startAnimWithListener(listener);
                        break;
                    case FINISH:
                        startFinishAnimDefault();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 开始唤醒动画
     * @param listener 动画监听
     */
    private void startWakeupAnim(StateAnimListener listener) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startWakeupAnim()...");
        }
        // false marks a start from a state request; the touch path passes true.
        startRecordAnim(false, listener);
    }

    /**
     * 开始等待动画
     */
    public void startWaitAnimDefault() {
        // 800 ms before scaling for each half of the waiting breath.
        startWaitAnim(800);
    }

    /**
     * 开始等待命令
     * @param duration
     */
    protected void startWaitAnim(int duration) {
        // Cancels any running animation and restores full alpha and the base rects, so waiting
        // always starts from a visible, reset frame.
        resetAnimParams(false);

        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startWaitAnim()... ");
        }
        //修改背景图
        setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);
        setRecordState(RecordState.WAITING);
        // anglePercent swings between 0.01 and 0.3 and back, forever, so the arcs grow and shrink
        // until another animation cancels this one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "anglePercent", 0.01f, 0.3f);
        animator.setInterpolator(accelerateInterpolator);
        animator.setDuration(scaleDuration(duration));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // StateAnimListener has empty handlers, so this listener has no visible effect on the
        // animation.
        animator.addListener(new StateAnimListener(getRecordState()));
        playAnimators(animator);
    }

    /**
     * 开始听到声音的动画
     * @param currentVolume 当前的识别音量
     */
    public void onRecognizeVolumeChanged(final int currentVolume) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "onRecognizeVolumeChanged()... mRecognziePreVolume =" + lastVolume
              + ", volume = " + currentVolume);
        }
        animHandler.post(new Runnable() {
            public void run() {
                // Runs on the main thread, where lastVolume is read and then replaced. Example
                // with maxVolume 15, previous 10 and current 15: from = 0.01 + 5/15 * 0.99 = 0.34,
                // to = 1.0.
                float fromValue = getVolumePercent(lastVolume * 0.5f);
                float toVolume = getVolumePercent(currentVolume);
                lastVolume = currentVolume;
                startListeningAnim(fromValue, toVolume);
            }
        });
    }

    /**
     * 开始监听动画
     * @param fromAnglePercent 初始角度比例
     * @param toAnglePercent 结束角度比例
     */
    private void startListeningAnim(float fromAnglePercent, float toAnglePercent) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startListeningAnim()..." + "mRecordState = " + getRecordState().name());
        }
        // Cancelling first ensures that only the newest 200 ms volume animation drives
        // anglePercent; a full reset happens only when entering from a state other than listening
        // or waiting, so consecutive volume updates do not drop the arcs back to zero length.
        cancelRunningAnim();
        if (getRecordState() != RecordState.LISTING && getRecordState() != RecordState.WAITING) {
            resetAnimParams(false);
            setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);
        }
        setRecordState(RecordState.LISTING);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "anglePercent", fromAnglePercent, toAnglePercent);
        animator.setInterpolator(linearInterpolator);
        // One short run with no repeats, so the arcs settle at the new volume until the next
        // update.
        animator.setDuration(scaleDuration(200));
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new StateAnimListener(getRecordState()));
        playAnimators(animator);
    }

    /**
     * 开始缩放动画
     */
    protected void startScaleAnim() {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startScaleAnim()... ");
        }
        // The subclass hook runs before the running animation is cancelled; setting WAKEUP then
        // switches onDraw to drawWakeupFrame.
        prepareAnimState();
        cancelRunningAnim();

        setRecordState(RecordState.WAKEUP);
        // Shrinks the whole view to 90 percent over 100 ms before scaling; startWakeAnimByTouch
        // animates it back.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f)
        );

        animator.setDuration(scaleDuration(100));
        playAnimators(animator);
    }

    /**
     * 触摸后还原缩放并开始唤醒动画
     */
    protected void startWakeAnimByTouch() {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startWakeAnimByTouch()...");
        }
        // Grows the view back from 90 to 100 percent. Only a natural end starts the record
        // animation with true, because AbstractRecordAnimListener skips handleFinish after a
        // cancel.
        prepareAnimState();
        cancelRunningAnim();

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f)
        );
        animator.setDuration(scaleDuration(100));
        // 标志位3：开始 | 结束
        animator.addListener(new AbstractRecordAnimListener(3, getRecordState()) {
            @Override
            public void handleStart() {
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "startWakeAnimByTouch()...onStartListener...");
                }
            }

            @Override
            public void handleFinish() {
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "startWakeAnimByTouch()...onFinishListener...");
                }
                BaseDingDangRecordView.this.startRecordAnim(true, null);
            }

            @Override
            public void handleCancel() {
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "startWakeAnimByTouch()...onCancelListener...");
                }
            }
        });
        playAnimators(animator);
    }

    /**
     * 开始loading动画
     */
    private void startLoadingAnimDefault() {
        startLoadingAnim(800);
    }

    /**
     * 开始loading动画
     * @param duration 动画持续时间
     */
    private void startLoadingAnim(int duration) {
        // Resets first and then changes the drawers: full percent, outer sweep -30 and inner sweep
        // +30, so the two pairs turn in opposite directions once setStartAngle negates the outer
        // start.
        resetAnimParams(false);
        //修改背景图
        setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);

        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startLodingAnim()... duration = " + duration);
        }
        setRecordState(RecordState.LOADING);

        if (outerArcDrawer != null) {
            outerArcDrawer.setStartAngle(15.0f);
            outerArcDrawer.setPercent(1.0f);
            outerArcDrawer.setSweepAngle(-30.0f);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setStartAngle(15.0f);
            innerArcDrawer.setPercent(1.0f);
            innerArcDrawer.setSweepAngle(30.0f);
        }
        //开始loading动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "startAngle", 15.0f, 375.0f);
        animator.setInterpolator(accelerateInterpolator);
        animator.setDuration(scaleDuration(duration));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addListener(new StateAnimListener(getRecordState()));
        playAnimators(animator);
    }

    /**
     * 开始错动动画
     * @param duration 动画持续时间
     * @param listener 动画监听
     */
    public void startErrorAnim(int duration ,AbstractRecordAnimListener listener) {
        // The state request for ERROR goes to the subclass method startAnimWithListener; this
        // method has to be called directly.
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startErrorAnim()... " + " recordState = "
              + getRecordState() + ", duration = " + duration);
        }
        resetAnimParams(false);
        //先放个背景
        setRecordState(RecordState.ERROR);
        setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);
        // At a percent of 0.01 each arc is 0.6 degrees long, which the round cap draws as a dot,
        // one on the right and one on the left of each rect.
        if (outerArcDrawer != null) {
            outerArcDrawer.setPercent(0.01f);
            outerArcDrawer.setStartAngle(halfSweepAngle);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setPercent(0.01f);
            innerArcDrawer.setStartAngle(halfSweepAngle);
        }
        //播放错动动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "errorOffsetDistance",
                0.0f, -errorShakeDistance, errorShakeDistance, 0.0f);
        animator.setDuration(scaleDuration(duration));
        animator.setInterpolator(linearInterpolator);
        // Without a listener the shake never stops; with one it repeats 3 times, so it plays 4
        // cycles, and the listener then sees the end.
        animator.setRepeatCount(listener == null ? ValueAnimator.INFINITE : 3);
        animator.setRepeatMode(ValueAnimator.RESTART);
        if (listener != null) {
            animator.addListener(listener);
        }
        playAnimators(animator);
    }

    /**
     * 结束动画
     */
    protected void startFinishAnimDefault() {
        // 350 ms is passed to the subclass, which decides how the finish is animated.
        animateFinish(350);
    }

    /**
     * 结束动画
     * @param duration 动画持续时间
     * @param listener 监听当前动画的状态改变
     */
    protected void startFinishAnim(int duration, final AbstractRecordAnimListener listener) {
        // Plays the circle growing from half to full radius for 200 ms, then both arc pairs
        // collapsing to their centres while fading out.
        resetAnimParams(false);
        //先放个背景
        setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startFinishAnim(int, listener)... duration = "
              + duration);
        }
        // FINISH keeps onDraw painting circle and arcs while they collapse.
        setRecordState(RecordState.FINISH);
        if (outerArcDrawer != null) {
            outerArcDrawer.setPercent(0.01f);
            outerArcDrawer.setStartAngle(halfSweepAngle);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setPercent(0.01f);
            innerArcDrawer.setStartAngle(halfSweepAngle);
        }
        //圆半径动画
        ObjectAnimator circleRadiusAnimator = getCircleRadiusAnimator();
        // 标志位5：开始 | 取消
        circleRadiusAnimator.addListener(new AbstractRecordAnimListener(5, getRecordState()) {
            @Override
            public void handleStart() {
            }

            @Override
            public void handleFinish() {
            }

            @Override
            public void handleCancel() {
            }
        });
        //播放finish动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "ovalRadiusPercent",
          1.0f, 0.0f);
        animator.setInterpolator(radiusInterpolator);
        //减去圆半径动画的200ms
        animator.setDuration(scaleDuration(duration - 200));
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        if (listener != null) {
            animator.addListener(listener);
        }
        // playSequentially runs the circle animator fully before the collapse begins; the caller's
        // listener is attached only to the collapse.
        playAnimators(circleRadiusAnimator, animator);
    }

    /**
     * 获取角度比例
     * @return
     */
    protected float getAnglePercent() {
        return anglePercent;
    }

    /**
     * 根据百分比更新界面
     * @param anglePercent
     */
    public void setAnglePercent(float anglePercent) {
        // Called by animators on every frame: stores the value, pushes it to both drawers, and
        // redraws.
        this.anglePercent = anglePercent;
        if (outerArcDrawer != null) {
            outerArcDrawer.setPercent(anglePercent);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setPercent(anglePercent);
        }
        refreshView();
    }
    /**
     * 获取view的起始角度
     * @return
     */
    protected float getStartAngle() {
        return startAngle;
    }

    /**
     * 设置内外圆弧的起始角度（外部圆弧取反向）
     * @param startAngle
     */
    public void setStartAngle(float startAngle) {
        // The outer pairs get the negated angle, e.g. 100 becomes -100, so they turn the opposite
        // way from the inner ones; startAngle itself is left unchanged.
        if (outerArcDrawer != null) {
            outerArcDrawer.setStartAngle(-startAngle);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setStartAngle(startAngle);
        }
        refreshView();
    }

    /** 获取半径倍数 */
    private float getOvalRadiusPercent() {
        return ovalRadiusPercent;
    }

    /**
     * 设置半径倍数（内外圆弧同步处理）
     * @param ovalRadiusPercent
     */
    public void setOvalRadiusPercent(float ovalRadiusPercent) {
        // Requires initOvals to have run, because outerRect and innerRect are used without a null
        // check.
        this.ovalRadiusPercent = ovalRadiusPercent;
        // Example: an outer width of 256 at a percent of 0.5 gives an inset of 64 on each side,
        // leaving a rect 128 wide around the same centre; a percent of 0 collapses it to its
        // centre point.
        float outerLength = (1 - ovalRadiusPercent) * outerRect.width()/2;
        RectF outerFrame = new RectF(outerRect);
        outerFrame.inset(outerLength,outerLength);
        if (outerArcDrawer != null) {
            outerArcDrawer.setArcRect(outerFrame);
        }

        float innerOffset = (1 - ovalRadiusPercent)* innerRect.width()/2;
        RectF innerFrame = new RectF(innerRect);
        innerFrame.inset(innerOffset, innerOffset);
        if (innerArcDrawer != null) {
            innerArcDrawer.setArcRect(innerFrame);
        }

        // The cast truncates, e.g. 0.5 gives 127; circle and arcs fade together with the shrink.
        int alpha = (int) (ovalRadiusPercent * 255.0f);
        strokePaint.setAlpha(alpha);
        if (circleDrawer != null) {
            circleDrawer.setAlpha(alpha);
        }

        refreshView();
    }

    /** 获取动画的偏移量 */
    protected float getErrorOffsetDistance() {
        return errorOffsetDistance;
    }

    /** 设置动画的偏移量（change X）*/
    public void setErrorOffsetDistance(float errorOffset) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "setErrorOffsetDistance()..." +
              " errorOffsetDistance = " + errorOffset);
        }
        this.errorOffsetDistance = errorOffset;
        // Each frame offsets fresh copies of the base rects, so the shifts do not add up across
        // frames and an offset of 0 returns the arcs exactly to their base position.
        RectF outerOffset = new RectF(outerRect);
        outerOffset.offset(errorOffset, 0);
        RectF innerOffset = new RectF(innerRect);
        innerOffset.offset(errorOffset, 0);

        //外部和内部圆同步动画
        if (outerArcDrawer != null) {
            outerArcDrawer.setArcRect(outerOffset);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setArcRect(innerOffset);
        }

        refreshView();
    }

    /** 获取当前圆的半径 */
    private float getCircleRadius() {
        return circleRadius;
    }

    /** 设置绘制的圆半径 */
    public void setCircleRadius(float circleRadius) {
        // Requires circleDrawer to exist; the circleRadius field is not changed, so
        // getCircleRadiusAnimator always starts again from half of the base radius.
        circleDrawer.setRadius(circleRadius);
        refreshView();
    }

    /** 动画循环重绘 */
    protected void refreshView() {
        // requestLayout leads to onLayout, which calls initCircle; after the first setup that call
        // returns without rebuilding anything.
        invalidate();
        requestLayout();
    }

    /** 圆半径从一半到完整的动画 */
    protected ObjectAnimator getCircleRadiusAnimator() {
        // Example: a base radius of 30 grows from 15 to 30 over 200 ms before scaling.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "circleRadius", circleRadius / 2, circleRadius);
        animator.setInterpolator(linearInterpolator);
        animator.setDuration(scaleDuration(200));
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    /** 按动画时长缩放系数换算duration */
    protected int scaleDuration(int duration) {
        // The result is truncated to an int, e.g. 350 * 0.5 gives 175.
        return (int) (duration * durationScale);
    }

    /** 启动所有动画*/
    protected void playAnimators(ObjectAnimator... animators) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "startAnimatorSet()..."
              + " animator = " + (animators == null ? null : animators.length));
        }
        // A new set replaces the reference without cancelling the old one, so callers call
        // cancelRunningAnim or resetAnimParams first; the animators run one after another in
        // argument order.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animators);
        animatorSet.start();
    }

    /** 取消正在运行中的动画 */
    protected void cancelRunningAnim() {
        // Cancelling the set notifies the animators' listeners with onAnimationCancel; the
        // reference is then cleared so the next playAnimators starts fresh.
        if(animatorSet != null) {
            if(animatorSet.isRunning()) {
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "resetAnimParams()... can running animation...");
                }
                animatorSet.cancel();
            }
            animatorSet = null;
        }
    }

    /** 重置所有动画参数  isEmpty = true，直接设置背景图 */
    protected void resetAnimParams(boolean isEmpty) {
        // With true, strokes and circle are hidden through alpha 0 (as on detach); with false they
        // are shown at full alpha. Either way the drawers return to the base rects and angles,
        // lastVolume goes back to 0, and anglePercent goes back to 0, so the arcs have zero length
        // until the next animation moves them.
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "resetAnimParams()... isEmpty = " + isEmpty);
        }
        cancelRunningAnim();
        if (isEmpty) {
            //修改背景图
            setBackgroundResource(AnimResources.AnimDrawables.wakeup_anim_blank);
            strokePaint.setAlpha(0);
            if (circleDrawer != null ) {
                circleDrawer.setAlpha(0);
            }
        } else {
            strokePaint.setAlpha(255);
            if (circleDrawer != null ) {
                circleDrawer.setAlpha(255);
            }
        }
        if (outerArcDrawer != null) {
            outerArcDrawer.setArcRect(outerRect);
            outerArcDrawer.setStartAngle(halfSweepAngle);
            outerArcDrawer.setSweepAngle(sweepAngle);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.setArcRect(innerRect);
            innerArcDrawer.setStartAngle(halfSweepAngle);
            innerArcDrawer.setSweepAngle(sweepAngle);
        }
        sweepAngle = initialSweepAngle;
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeWidth(strokeWidth);
        //设置音量
        lastVolume = 0;
        //设置比例
        if (outerArcDrawer != null) {
            // Checked against outerArcDrawer only, but setAnglePercent also checks both drawers
            // itself and then calls refreshView.
            setAnglePercent(0.0f);
        }
    }

    /**
     * 根据音量获取百分比
     * @param volume 音量
     * @return
     */
    protected float getVolumePercent(float volume) {
        if (AnimConfig.debug) { //Debug模式
            android.util.Log.d("BaseDingDangRecordView", "getVolumePercent()... volume = " + volume);
        }
        // Maps volume into 0.01 to 1.0 for volumes from 0 up, with values above maxVolume clamped.
        // With a maximum of 15: 0 gives 0.01, 7.5 gives 0.505, and 30 gives 1.0.
        return 0.01f + (volume> maxVolume ? maxVolume : volume) / maxVolume *
          0.99f;
    }

    /**
     * 停止帧动画
     *
     * @param animationDrawable 帧动画引用
     */
    protected void stopAnimationDrawable(SoftReference<AnimationDrawable> animationDrawable) {
        // Stops the frame animation only if the soft reference still holds it and it is running;
        // otherwise nothing happens.
        if (animationDrawable != null && animationDrawable.get() != null && animationDrawable.get().isRunning()) {
            animationDrawable.get().stop();
        }
    }

    /** 画帧 */
    protected void drawFrame(Canvas canvas) {
        // The circle is drawn first, so the arcs are painted over it.
        if (circleDrawer != null) {
            circleDrawer.draw(canvas);
        }
        if (outerArcDrawer != null) {
            outerArcDrawer.draw(canvas);
        }
        if (innerArcDrawer != null) {
            innerArcDrawer.draw(canvas);
        }
    }

    /**
     * 子类实现
     * @param listener
     */
    protected abstract void startAnimWithListener(StateAnimListener listener);

    /**
     * 子类实现，开始绘画
     * @param fromDingDang
     * @param listener
     */
    protected abstract void startRecordAnim(boolean fromDingDang, StateAnimListener listener);

    /**
     * 子类实现，绘制唤醒界面
     * @param canvas 画布
     */
    protected abstract void drawWakeupFrame(Canvas canvas);

    /**
     * 子类实现，结束动画
     * @param duration 结束动画持续时间
     */
    protected abstract void animateFinish(int duration);

    /**
     * Subclass hook that runs at the start of both touch animations, before the running animation
     * is cancelled.
     */
    protected abstract void prepareAnimState();
    /** 获取录音的状态 */
    public RecordState getRecordState() {
        return recordState;
    }

    /** 设置录音的状态 */
    protected void setRecordState(RecordState recordState) {
        // Only stores the value; callers change it before playing the matching animator, and
        // onDraw reads it on the next frame.
        this.recordState = recordState;
    }

    /**
     * 读取系统动画时长缩放比例，计算动画时长缩放系数
     */
    public static void initDurationScale() {
        // Reads ValueAnimator's static getDurationScale through reflection. If the lookup or the
        // call throws, or the result is not a Float, durationScale keeps its current value, which
        // is 1.0 at first.
        try {
            Method method = ValueAnimator.class.getDeclaredMethod("getDurationScale");
            method.setAccessible(true);
            if (method != null) {
                // A null target fits a static method.
                Object value = method.invoke(null);
                float animScale = 0;
                if (value != null && value instanceof Float) {
                    animScale = (Float) value;
                    // Example: a system scale of 0.5 gives 2.0, so scaleDuration doubles the
                    // durations requested.
                    durationScale = 1.0f / animScale;
                }
                if (AnimConfig.debug) { //Debug模式
                    android.util.Log.d("BaseDingDangRecordView", "initDuractionScale()..."
                      + " animScale = " + animScale + ", mAnimDurationScale = " + durationScale);
                }
            }
        } catch (NoSuchMethodException e) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.e("BaseDingDangRecordView", "", e);
            }
        } catch (InvocationTargetException e) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.e("BaseDingDangRecordView", "", e);
            }
        } catch (IllegalAccessException e) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.e("BaseDingDangRecordView", "", e);
            }
        }
    }
    /**
     * 设置语音识别音量最大值
     *
     * @param actual 音量最大值
     */
    public void setRecognizeMaxVolume(int actual) {
        // Takes effect at the next getVolumePercent call; a running listening animation keeps its
        // old target.
        this.maxVolume = actual;
    }

    /**
     * 设置动画回调
     *
     * @param recordAnimCallback 动画回调
     */
    public void setRecordAnimationCallback(RecordAnimationCallback recordAnimCallback) {
        // Stores the callback.
        this.animationCallback = recordAnimCallback;
    }

    /**
     * 设置点击事件
     * @param clickListener 事件
     */
    public void setRecordClickListener(RecordClickListener clickListener) {
        // Read by onClick at each click; null turns click reporting off.
        this.clickListener = clickListener;
    }

    /**
     * 设置颜色
     * @param paintColor 画笔颜色
     */
    public void setPaintColor(int paintColor) {
        // Paint.setColor also replaces the alpha with the color's own, so an alpha set earlier by
        // resetAnimParams or the finish animation is overwritten; no redraw is requested here.
        this.paintColor = paintColor;
        strokePaint.setColor(paintColor);
        fillPaint.setColor(paintColor);
    }



    @Override
    public void onClick(View v) {
        // Reports the state current at click time, so during the touch animation this is already
        // WAKEUP.
        if (clickListener != null) {
            clickListener.onRecordClick(recordState, v);
        }
    }

    /**
     * 圆弧
     */
    protected class ArcDrawer {
        /**
         * Draws with the view's shared strokePaint, so alpha and width set on that paint apply to
         * every arc.
         */
        private float startAngle;
        private float sweepAngle;
        private float percent;
        private RectF arcRect;

        public ArcDrawer(float startAngle, float sweepAngle, float percent, RectF arcRect) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
            this.percent = percent;
            this.arcRect = arcRect;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public void setSweepAngle(float sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        public void setArcRect(RectF arcRect) {
            this.arcRect = arcRect;
        }

        /**
         * Each draw paints two arcs 180 degrees apart, with start and sweep both scaled by
         * percent. Example: start 30, sweep 60, percent 0.5: one arc from -15 to +15 degrees
         * around three o'clock and one from 165 to 195 degrees around nine o'clock.
         */
        public void draw(Canvas canvas) {
            // Writes the wrapped value back, keeping it within -360 to 360 across repeated draws.
            startAngle = startAngle % 360;
            canvas.drawArc(arcRect, -startAngle * percent, sweepAngle * percent, false,
              strokePaint);
            canvas.drawArc(arcRect, 180 + -startAngle * percent, sweepAngle * percent,
              false, strokePaint);
        }
    }

    /**
     * 圆
     */
    protected class CircleDrawer {
        /**
         * The centre is fixed at construction; only the radius and the alpha of the shared fill
         * paint change later.
         */
        private float centerX, centerY;
        private float radius;

        public CircleDrawer(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }
        public void setRadius(float radius) {
            this.radius = radius;
        }

        /**
         * Changes the view-wide fillPaint, so every circle drawn with it gets the same alpha.
         */
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        public void draw(Canvas canvas) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        }
    }

    /**
     * 实现AnimatorListener的一些复杂实现
     */
    public abstract static class AbstractRecordAnimListener implements Animator.AnimatorListener {
        /** 标志位：1 开始，2 结束，4 取消 */
        protected int listenFlags;
        /**
         * The state at the time the listener was made.
         */
        protected RecordState state;
        /**
         * Animator delivers onAnimationEnd after onAnimationCancel, so this flag lets handleFinish
         * run only for a natural end.
         */
        private boolean canceled;

        public AbstractRecordAnimListener() {
        }

        /**
         * For example 7 for start, end and cancel, 3 for start and end, and 5 for start and
         * cancel.
         */
        public AbstractRecordAnimListener(int listenFlags, RecordState state) {
            this.listenFlags = listenFlags;
            this.state = state;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if ((listenFlags & 1) == 1) {
            }
            // Clears any cancel left over from an earlier run, so a restarted animation can report
            // its finish.
            canceled = false;
            handleStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.d("BaseDingDangRecordView", "AbstractRecordAnimListener.onAnimationEnd()...");
            }
            if ((listenFlags & 2) == 2) {
            }
            // A cancelled run reaches here with canceled set and skips handleFinish; the flag is
            // then cleared for the next run.
            if (!canceled) {
                handleFinish();
            }
            canceled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (AnimConfig.debug) { //Debug模式
                android.util.Log.d("BaseDingDangRecordView", "AbstractRecordAnimListener.onAnimationCancel()...");
            }
            if ((listenFlags & 4) == 4) {
            }
            // Set before handleCancel so that the onAnimationEnd that follows skips handleFinish.
            canceled = true;
            handleCancel();
        }

        /**
         * Repeats of infinite animators are not reported to the subclasses.
         */
        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        public abstract void handleStart();

        public abstract void handleFinish();

        public abstract void handleCancel();
    }

    /**
     * State之间关联的动画
     */
    public static class StateAnimListener extends AbstractRecordAnimListener {

        /**
         * Leaves the flags at 0 and the state null.
         */
        public StateAnimListener() {
            super();
        }

        /**
         * Takes the state given by the caller, usually getRecordState() at the moment the animator
         * is built.
         */
        public StateAnimListener(RecordState state) {
            // 标志位7：开始 | 结束 | 取消
            super(7, state);
        }

        @Override
        public void handleStart() {

        }

        @Override
        public void handleFinish() {
        }

        @Override
        public void handleCancel() {

        }
    }
}
