/*
 * A vertical LinearLayout that centres its children horizontally, for guide-word views. It holds a
 * click listener and transition fields, but measuring and layout are plain LinearLayout behaviour.
 */
package com.tencent.ai.dobby.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class GuideWordsViews extends LinearLayout {
    private Context mContext;
    private OnGuideClickListener mGuideClickListener;
    /**
     * A LayoutTransition created per instance, with a delay that starts at zero.
     */
    private LayoutTransition mTransition = new LayoutTransition();
    private long mTransitionDelay = 0;


    public GuideWordsViews(Context context) {
        this(context, null);
    }

    /**
     * Both of the other constructors end here, so orientation and gravity are set the same way
     * whichever one is used.
     */
    public GuideWordsViews(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * defStyleAttr is not passed on, so this builds exactly like the two-argument form.
     */
    public GuideWordsViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the listener; null is accepted and just clears it.
     */
    public void setmGuideClickListener(OnGuideClickListener mGuideClickListener) {
        this.mGuideClickListener = mGuideClickListener;
    }

    /**
     * Has no methods, so any object can implement it.
     */
    public interface OnGuideClickListener {
    }
}
