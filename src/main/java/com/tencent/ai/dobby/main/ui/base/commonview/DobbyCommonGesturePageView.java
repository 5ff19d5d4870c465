/*
 * Vertical LinearLayout that centers its children, uses no padding, and sets its own layout params
 * to fill the parent's width and wrap its content's height.
 */
package com.tencent.ai.dobby.main.ui.base.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 通用的PageView控件
 */
public class DobbyCommonGesturePageView extends LinearLayout {
    public DobbyCommonGesturePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureLayout();
    }

    private void configureLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LayoutParams params = new LayoutParams(-1, -2);

        setPadding(0, 0, 0, 0);
        setLayoutParams(params);
    }
}
