/*
 * A LinearLayoutManager with no behaviour of its own; the constructor passes orientation and
 * reverse layout straight through.
 */
package com.tencent.ai.dobby.chatlistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the conversation list.
 */
public class MainLinearLayoutManager extends LinearLayoutManager {
    public MainLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
