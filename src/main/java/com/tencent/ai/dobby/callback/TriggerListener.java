/*
 * Single-method callback, invoked through onTrigger with no arguments or result.
 */
package com.tencent.ai.dobby.callback;

public interface TriggerListener {

    /**
     * 触发回调
     */
    void onTrigger();
}
