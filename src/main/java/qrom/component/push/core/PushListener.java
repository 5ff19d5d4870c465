package qrom.component.push.core;

import android.content.Context;

/**
 * Receives each message the push channel delivers: the target app, the message id and type, its data.
 */
public interface PushListener {
    /**
     * Return true when the message was handled. PushController then acknowledges it with 0, and
     * otherwise with -1.
     */
    boolean onMessage(Context context, String appId, int busiId, int dstUin, byte[] data, boolean isSuccess);
}
