/*
 * Single-method callback that receives event data as a string.
 */
package com.tencent.ai.tvs.callback;

public interface MiniProgramCallback {
    public void onResult(String eventData);
}
