package qrom.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receivers: the TCM service broadcasts each pushed message with
 * ACTION_MSG; this hands its id, type, JCE bytes and validity to onMessage.
 */
public abstract class TCMMsgReceiverBase extends BroadcastReceiver {
    /**
     * Only broadcasts with this action are handled. Any other intent reaching the receiver, and a
     * null intent, are dropped without calling onMessage.
     */
    public static final String ACTION_MSG = "qrom.compoent.tcm.action.msg";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_MSG_TYPE = "msgType";
    public static final String EXTRA_MSG_DATA = "msgData";
    public static final String EXTRA_MSG_VALID = "msgValid";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_MSG.equals(intent.getAction())) {
            return;
        }
        // Missing extras arrive as id 0, type 0 and valid true. The data array may be null.
        onMessage(context, intent.getIntExtra(EXTRA_MSG_ID, 0), intent.getIntExtra(EXTRA_MSG_TYPE, 0),
                intent.getByteArrayExtra(EXTRA_MSG_DATA), intent.getBooleanExtra(EXTRA_MSG_VALID, true));
    }

    public abstract void onMessage(Context context, int msgId, int msgType, byte[] data, boolean valid);
}
