/*
 * A vertical, centered linear container used as one page of cards; both constructors call init,
 * which sets full width, content height and zero padding.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 卡片视图页面布局容器
 */
public class CardPageView extends LinearLayout {
    public CardPageView(Context context) {
        super(context);
        init();
    }

    public CardPageView(Context context, AttributeSet attrs) {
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
