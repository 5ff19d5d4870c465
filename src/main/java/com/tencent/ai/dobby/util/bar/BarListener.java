package com.tencent.ai.dobby.util.bar;

/**
 * Told when the last item of the conversation list changes, so the bar below it can follow.
 */
public interface BarListener {
    void onLastItemChanged(boolean isItemInsert, int length);
}
