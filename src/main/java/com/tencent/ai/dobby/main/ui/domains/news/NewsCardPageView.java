/*
 * A vertical container that centres its children, clears its padding and gives itself full-width,
 * wrap-content layout params; it has only the XML-attribute constructor.
 */
package com.tencent.ai.dobby.main.ui.domains.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class NewsCardPageView extends LinearLayout {

    public NewsCardPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Explicit zero padding overrides any padding given through the inflation attributes.
        setPadding(0, 0, 0, 0);
        setLayoutParams(layoutParams);
    }
}
