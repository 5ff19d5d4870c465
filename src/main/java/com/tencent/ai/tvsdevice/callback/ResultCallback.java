/*
 * Callback reporting success or error, each with a code and value.
 */
package com.tencent.ai.tvsdevice.callback;

public interface ResultCallback {

    void onSuccess(int resultCode, Object value);

    void onError(int resultCode, Object value);
}
