/*
 * A vertical, centered linear container for one swipeable page in CommonGestureView, which creates
 * these empty and has its page listener fill them later.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 手势切换视图页面布局容器
 */
public class CommonGesturePageView extends LinearLayout {
    public CommonGesturePageView(Context context) {
        super(context);
        init();
    }

    public CommonGesturePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Zeroing padding after super drops any padding given by attributes.
        setPadding(0, 0, 0, 0);
        setLayoutParams(params);
    }
}
