package middle.tcm;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.push.stat.StatProxy;
import qrom.component.push.sys.TCMSysSvrMgr;
import qrom.component.push.sys.TCMSysSvrObserver;

/**
 * The TCM service inside the app: starts the push channel and hands each pushed message to the
 * receivers (TCMMsgReceiverBase) of the app it is for, as an ACTION_MSG broadcast.
 */
public class TCMServiceImpl implements TCMSysSvrObserver {
    /**
     * Guarded by the class lock in init.
     */
    private static TCMServiceImpl instance;

    /**
     * Only the first call starts the channel; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TCMServiceImpl();
            TCMSysSvrMgr.getInstance(context.getApplicationContext()).start(instance);
        }
    }

    @Override
    public boolean onMessage(Context context, String appId, int busiId, int dstUin, byte[] data, boolean isSuccess) {
        // The message is dropped when context or appId is null. Null data is still passed on.
        if (context == null || appId == null) {
            return false;
        }
        Intent intent = new Intent(TCMMsgReceiverBase.ACTION_MSG);
        // appId is used as the package name, so only that app's receivers get the broadcast.
        intent.setPackage(appId);
        intent.putExtra(TCMMsgReceiverBase.EXTRA_MSG_ID, busiId);
        // busiId goes out as EXTRA_MSG_ID and dstUin as EXTRA_MSG_TYPE.
        intent.putExtra(TCMMsgReceiverBase.EXTRA_MSG_TYPE, dstUin);
        intent.putExtra(TCMMsgReceiverBase.EXTRA_MSG_DATA, data);
        intent.putExtra(TCMMsgReceiverBase.EXTRA_MSG_VALID, isSuccess);
        context.sendBroadcast(intent);
        // True means the broadcast was sent, not that any receiver got it.
        return true;
    }

    @Override
    public void triggerPushData(Context context, Map pushMap) {
        // Passed straight through to StatProxy.
        StatProxy.triggerPushData(pushMap);
    }

    @Override
    public void reportAllData(Context context) {
        StatProxy.reportAllStatDatas();
    }

    @Override
    public String getQIMEI(Context context) {
        return StatProxy.getQimei();
    }
}
