/*
 * A DobbyFrameLayout that adds no behavior of its own; its three-argument constructor drops
 * defStyle and builds as the two-argument one does.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DobbyPage extends DobbyFrameLayout {
    public DobbyPage(Context context) {
        this(context, null);
    }
    public DobbyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DobbyPage(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
}
