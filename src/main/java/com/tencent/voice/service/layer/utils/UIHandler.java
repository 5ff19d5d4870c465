/*
 * Handler on the main looper that forwards each message to a listener it holds only weakly, so it
 * never keeps the listener alive.
 */
package com.tencent.voice.service.layer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class UIHandler<T extends UIHandler.UiMessageListener> extends Handler {

    public interface UiMessageListener {
        void handleUiMessage(Message msg);
    }

    private WeakReference<T> listenerRef;

    public UIHandler(T listener) {

        super(Looper.getMainLooper());

        if (listener == null) {
            throw new NullPointerException("UIHandler constructor param is NULL");
        }

        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {

        // Once the listener has been collected, messages are dropped silently.
        UiMessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.handleUiMessage(msg);
        }
    }
}
