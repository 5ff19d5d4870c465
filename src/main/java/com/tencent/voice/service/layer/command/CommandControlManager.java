/*
 * Turns a completion signal from TVSApi into a call on the registered ConversationCloseListener.
 * registerCallback must be called first. notifyDone then posts message 1 to a handler built on the
 * main looper, and handleMessage forwards it to closeConversationByCCComand. The instance is a
 * lazily created singleton.
 */
package com.tencent.voice.service.layer.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ai.voiceservice.api.CompletionListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.qlauncher.widget.DelayedMessageHandler;

public class CommandControlManager
implements Handler.Callback,CompletionListener{
    private static volatile CommandControlManager instance;
    private DelayedMessageHandler handler;
    private ConversationCloseListener listener;

    private CommandControlManager() {
        handler = new DelayedMessageHandler(Looper.getMainLooper(), this);
    }

    public static CommandControlManager getInstance() {
        // Double-checked locking; the volatile field keeps a second thread from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (CommandControlManager.class) {
                if (instance == null) {
                    instance = new CommandControlManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(){
        TVSApi.getInstance().registerCompletionListener(this);
    }

    @Override
    public void notifyDone() {
        Logger.info("CommandControlManager", "closeConversationByCCComand()...");
        // Removing a pending message first means quick repeated notifyDone calls collapse into a
        // single pending close.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void setListener(ConversationCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        int i = msg.what;
        switch (i) {
            case 0x01: {
                // With no listener set, the message is dropped silently.
                if (listener != null) {
                    listener.closeConversationByCCComand();
                }
                break;
            }
        }
        return result;
    }
}
