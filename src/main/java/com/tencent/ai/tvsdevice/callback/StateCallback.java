/*
 * Callback reporting an enabled or disabled state with an integer code.
 */
package com.tencent.ai.tvsdevice.callback;

public interface StateCallback {
    void onEnabled(int code);

    void onDisabled(int code);
}
