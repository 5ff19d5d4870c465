/*
 * Vertical LinearLayout container with centered gravity, no padding, and layout params that fill
 * the parent's width and wrap its content height.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class TicketCardPageView extends LinearLayout {


    public TicketCardPageView(Context context) {
        super(context);
        initView();
    }

    public TicketCardPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setPadding(0, 0,0,0);
        setLayoutParams(layoutParams);
    }

}
