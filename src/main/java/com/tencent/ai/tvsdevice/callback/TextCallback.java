package com.tencent.ai.tvsdevice.callback;

/**
 * getDeviceLoginState calls both methods on the activity's UI thread.
 */
public interface TextCallback {
    /**
     * @param string successful info
     */
    void onSuccess(String string);

    /**
     * @param string failed info
     */
    void onFailure(String string);
}
