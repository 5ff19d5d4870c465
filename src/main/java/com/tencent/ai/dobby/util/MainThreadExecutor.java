/*
 * Runs each submitted task later on the main thread by posting it to a handler bound to the main
 * looper, so execute returns without waiting.
 */
package com.tencent.ai.dobby.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor{

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mainHandler.post(command);
    }
}
