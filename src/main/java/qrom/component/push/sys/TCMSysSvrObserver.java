package qrom.component.push.sys;

import android.content.Context;

import java.util.Map;

/**
 * What the TCM service manager hands on: pushed messages, statistics, and the QIMEI it asks for.
 */
public interface TCMSysSvrObserver {
    /**
     * Takes the same parameters as PushListener.onMessage.
     */
    boolean onMessage(Context context, String appId, int busiId, int dstUin, byte[] data, boolean isSuccess);

    void triggerPushData(Context context, Map pushMap);

    void reportAllData(Context context);

    String getQIMEI(Context context);
}
