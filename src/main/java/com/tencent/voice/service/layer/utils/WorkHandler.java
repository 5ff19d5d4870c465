/*
 * Runs listener callbacks on a dedicated background thread: build starts a HandlerThread and
 * returns a handler on its looper that forwards each message to a weakly held listener.
 */
package com.tencent.voice.service.layer.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class WorkHandler<T extends WorkHandler.WorkMessageListener> extends Handler {

    public interface WorkMessageListener {
        void onWorkMessage(Message msg);
    }

    private HandlerThread workThread;
    private WeakReference<T> listenerRef;

    public static <T extends WorkMessageListener> WorkHandler<WorkMessageListener> build(
                                                                String threadName, T listener) {

        if (listener == null) {
            throw new NullPointerException("WorkHandler build param is NULL");
        }

        if (TextUtils.isEmpty(threadName)) {
            // An empty or null name falls back to one built from the listener's class, so workers
            // for the same listener class share a thread name.
            threadName = "WorkHandler-" + listener.getClass().getName();
        }

        HandlerThread thread = new HandlerThread(threadName);
        // The thread must be started first; getLooper waits for a started thread's looper and
        // returns null for one that is not alive.
        thread.start();

        return new WorkHandler(thread.getLooper(), thread, listener);
    }

    private WorkHandler(Looper looper, HandlerThread thread, T listener) {

        super(looper);

        this.workThread = thread;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages that arrive after the listener is collected are dropped.
        WorkMessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onWorkMessage(msg);
        }
    }
}
