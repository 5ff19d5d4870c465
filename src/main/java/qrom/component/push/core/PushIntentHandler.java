package qrom.component.push.core;

import android.content.Context;
import android.content.Intent;

import qrom.component.push.base.utils.QuaUtil;

/**
 * Requests other apps send the push service as broadcasts (action qrom.compoent.tcm.action.req,
 * extras "pkg" and "qua"): the app's QUA is sent to the push server.
 */
public final class PushIntentHandler {
    public static final String ACTION_REQ = "qrom.compoent.tcm.action.req";

    public static void handleIntent(Context context, Intent intent) {
        // Only the request action is handled.
        if (intent == null || !ACTION_REQ.equals(intent.getAction())) {
            return;
        }
        String packageName = intent.getStringExtra("pkg");
        String qua = intent.getStringExtra("qua");
        // Both package and QUA must be present, or the request is ignored.
        if (packageName == null || qua == null) {
            return;
        }
        PushSender.getInstance().sendQuaInfo(QuaUtil.nextSeq(), packageName, qua);
    }
}
