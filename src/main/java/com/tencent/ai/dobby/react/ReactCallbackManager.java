package com.tencent.ai.dobby.react;

import com.facebook.react.bridge.Callback;

import java.util.HashMap;

/**
 * Process-wide holder of JavaScript callbacks keyed by event name, each meant to answer once.
 */
public class ReactCallbackManager {

    private volatile static ReactCallbackManager mInstance;

    /**
     * Plain map guarded by this instance's lock; callers reach it from the bridge and the UI threads.
     */
    private HashMap<String, Callback> mCallbacks = new HashMap<>();

    public static ReactCallbackManager getInstance() {
        // Double-checked locking; the volatile field makes the published instance fully built.
        if (null == mInstance) {
            synchronized (ReactCallbackManager.class) {
                if (null == mInstance) {
                    mInstance = new ReactCallbackManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void registCallback(String event, Callback callback) {
        // Null callbacks are ignored, so an earlier one for the event stays.
        if (null != callback) {
            mCallbacks.put(event, callback);
        }
    }

    private synchronized Callback getCallback(String event) {
        return mCallbacks.get(event);
    }

    public synchronized void removeCallback(String event) {
        if (mCallbacks.containsKey(event)) {
            mCallbacks.remove(event);
        }
    }

    public void invokeCallback(String event, Object... objects) {
        Callback callback;
        // Each callback is taken and removed together, then invoked at most once, since React
        // Native callbacks are single-use.
        synchronized (this) {
            callback = getCallback(event);
            removeCallback(event);
        }
        if (null != callback) {
            callback.invoke(objects);
        }
    }
}
