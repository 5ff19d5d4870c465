/*
 * Hosts a bound Android service that lets other processes register callbacks and submit requests
 * through one shared binder, routing each call to the RemoteServiceEngine singleton and its wup
 * managers. Requests arrive in sendRemoteRequest as a Bundle whose int remote_req_type picks the
 * path: inline bytes, bytes read from a content Uri, a qimei refresh, an engine action, or a
 * struct sent through the new wup manager. onCreate gives the engine the application context and
 * starts its notify manager. A receiver registered there forwards screen on and off broadcasts to
 * the engine until onDestroy removes it.
 */
package com.tencent.tms.remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.qq.a.a.c_2;
import com.qq.a.a.e_2;
import com.tencent.tms.remote.net.RemoteLog;
import com.tencent.tms.remote.wup.model.WupRequestData;
import com.tencent.tms.remote.wup.stream.StreamUtils;
import com.tencent.tms.util.DeviceUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;

import qrom.component.log.QRomLog;

/**
 * 远程服务
 */
public class QubeRemoteService extends Service {

    /**
     * Screen receiver; it is non-null after a registration attempt, which lets register skip a
     * second registration and unregister skip when none is held.
     */
    private RemoteBroadCast receiver;
    
    /**
     * Single binder handed to every client, and each method delegates to the engine singleton; the
     * -1 returns in this block mark a request that was refused or not understood.
     */
    private final RemoteRequest.RemoteRequestStub binder = new RemoteRequest.RemoteRequestStub() {

        /** 注册回调 */
        @Override
        public void registerCallback(int position, RemoteCallback callback) {
            RemoteLog.log("QubeRemoteService", " IRemoteRequest  registerCallback （有其他进程绑定）~~~~~~ fromModel = " + position);
            // The callback is kept by the engine under this position; this service holds no
            // reference to it.
            RemoteServiceEngine.getInstance().putCallback(position, callback);
        }

        /** 发起远程请求 */
        @Override
        public int sendRemoteRequest(int fromModel, Bundle params) {
            RemoteLog.log("QubeRemoteService", " IRemoteRequest  sendRemoteRequest （有其他进程发送远程请求）~~~~~~fromModel = " + fromModel);
            if (isBlocked(fromModel, params))
                return -1;

            // A null Bundle is refused with -1, because every branch below calls getters on
            // params.
            if (params == null)
                return -1;

            // getInt returns 0 for a missing key, so a Bundle without remote_req_type is handled
            // as inline wup data.
            int remoteReqType = params.getInt("remote_req_type");// 0: bundle 中的 wup 数据; 1: 通过 uri 读取的 wup 数据
            if (0 == remoteReqType) {
                WupRequestData data = new WupRequestData();
                data.refId = fromModel;
                data.payload = params.getByteArray("wupdata");
                // Missing timeout or reqType keys become -1 rather than 0.
                data.timeout = params.getLong("timeout", -1);
                data.flags = params.getInt("reqType", -1);
                data.servantName = params.getString("serviceName");
                data.funcName = params.getString("functionName");
                RemoteLog.log("QubeRemoteService", "sendRemoteRequest ->  wup请求 fromModel = "+fromModel +" operType = "+data.flags);
                return RemoteServiceEngine.getInstance().getQubeWupManager().requestWup(data);
            } else if (1 == remoteReqType) {
                WupRequestData data = new WupRequestData();
                data.refId = fromModel;
                // The Uri is opened through this app's ContentResolver, so the caller must pass a
                // Uri this process can read; a missing file is only logged and leaves input null.
                Uri uri = params.getParcelable("wup_uri");
                InputStream input = null;
                try {
                    ContentResolver resolver = getApplicationContext().getContentResolver();
                    input = resolver.openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Covers both the FileNotFoundException case and a resolver that returned null.
                if (input == null) {
                    return -1;
                }

                // The whole stream is read into memory, and a null from readAll is refused like an
                // unopened stream.
                data.payload = StreamUtils.readAll(input);
                if (data.payload == null) {
                    return -1;
                }
                data.timeout = params.getLong("timeout", -1);
                data.flags = params.getInt("reqType", -1);

                // Unlike the inline branch, servant and function names are not taken from the
                // Bundle but read from reqParser after the payload bytes are handed to it.
                e_2 reqParser = new e_2();
                reqParser.a(data.payload);
                data.servantName = reqParser.a_8();
                data.funcName = reqParser.b_4();
                QRomLog.d("sendRemoteRequest", "wup请求 fromModel = " + fromModel + " operType = " + data.flags + " mReqServiceName = " + data.servantName
                        + " mReqFuncName = " + data.funcName);
                RemoteLog.log("QubeRemoteService","sendRemoteRequest ->  wup请求 fromModel = "+fromModel +" operType = "+data.flags);
                return RemoteServiceEngine.getInstance().getQubeWupManager().requestWup(data);
            } else if (2 == remoteReqType) {
                // Type 2 only forwards the qimei string, which is null if the key is absent, and
                // always reports 0 whatever the manager does.
                String qimeiStr = params.getString("qimei");
                RemoteServiceEngine.getInstance().getQubeWupManager().reFreshQimei(qimeiStr);
                return 0;
            } else if (1001 == remoteReqType) {
                // Types 1001 to 1004 carry no payload and return whatever the engine or manager
                // returns.
                return RemoteServiceEngine.getInstance().isWupReqSendTest2();
            } else if (1002 == remoteReqType) {
                return RemoteServiceEngine.getInstance().getQubeWupManager().requestGuid();
            } else if (1003 == remoteReqType) {
                return RemoteServiceEngine.getInstance().getQubeWupManager().doLogin();
            } else if (1004 == remoteReqType) {
                return RemoteServiceEngine.getInstance().getQubeWupManager().requestIpList();
            } else if(1005 == remoteReqType){
                // Type 1005 goes to the new wup manager instead of the Qube one; wupStruct stays
                // unset when wupdata is absent, while names, timeout and flags still come from the
                // Bundle.
                WupRequestData data = new WupRequestData();
                data.refId = fromModel;
                byte [] wupData = params.getByteArray("wupdata");
                if(null != wupData){
                    e_2 packet = new e_2();
                    ((c_2) packet).setEncodeName("UTF-8");
                    packet.a(wupData);
                    data.wupStruct = (NewWupStruct) packet.a("req");
                }
                data.timeout = params.getLong("timeout", -1);
                data.flags = params.getInt("reqType", -1);
                data.servantName = params.getString("serviceName");
                data.funcName = params.getString("functionName");
                return RemoteServiceEngine.getInstance().getNewWupManager().sendRequest(data);
            }

            // Any other remote_req_type, for example 3, falls through to -1.
            return -1;
        }

        /** 取消任务 */
        @Override
        public void cancelTask(int tag) {
            // Only the Qube wup manager receives the cancel; the new wup manager is not called.
            RemoteServiceEngine.getInstance().getQubeWupManager().cancelTask(tag);
        }

        /** 销毁（仅记录日志） */
        @Override
        public void destroy(int position) {
            RemoteLog.log("QubeRemoteService", "IRemoteRequest  destory （退出线程）~~~~~~fromModel = " + position);
        }

        /** 清除远程信息（空实现） */
        @Override
        public void clearAll() {

        }

        /** 查询信息，当前未实现，始终返回 null */
        @Override
        public String queryInfo(int what, Bundle params) {
            return null;
        }

        private boolean isBlocked(int refId, Bundle params) {
            return false;
        }

        /**
         * 设置Wup请求的心跳（空实现）
         */
        @Override
        public void setHeartbeat(long time) {

        }

        /** 获得服务状态 */
        @Override
        public int getState(int what) {
            // Only what == 1 is answered, with the engine status; every other value yields -1.
            if (1 == what) {
                return RemoteServiceEngine.getInstance().getStatus();
            }
            return -1;
        }

        /** 获得数据byte数组 */
        @Override
        public byte[] getInfoBytes(int what) {
            // Stays null for any what without a case, such as 3 or 7, and that null is what the
            // caller receives.
            byte[] result = null;
            switch (what) {
                case 9:
                    // String results become bytes through getBytes(), which uses the platform
                    // default charset.
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getLCID().getBytes();
                    break;
                case 2:
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getQua().getBytes();
                    break;
                case 11:
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getQUA2(getApplicationContext()).getBytes();
                    break;
                case 4:
                    // Types 4 and 6 both pass the what value itself on as the service list type.
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getWupServiceListByType(what);
                    break;
                case 6:
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getWupServiceListByType(what);
                    break;
                case 10:
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getUserBaseBytes(getApplicationContext());
                    break;
                case 5:
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getUserInfoBytes(getApplicationContext());
                    break;
                case 1:
                    result = RemoteServiceEngine.getInstance().getQubeWupManager().getGUIDBytes();
                    break;
            }

            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance, so all clients share one set of handlers.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteLog.log("QubeRemoteService", "====== Remote service onCreate======");
        // The receiver is registered here and removed in onDestroy, so screen events reach the
        // engine for the service's whole life.
        registerScreenReceiver(this);
        // The engine gets the application context before startNotifyManager runs;
        // startNotifyManager is called again from onStart on each start request.
        RemoteServiceEngine.getInstance().setContext(getApplicationContext());
        RemoteServiceEngine.getInstance().startNotifyManager();
        DeviceUtil.initialize();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // onStart always passes 0, so each start command calls startNotifyManager.
        checkStartMode(0, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RemoteLog.log("QubeRemoteService", "====== Remote service onDestroy======");
        unregisterScreenReceiver(this);
    }

    /** 根据启动标志执行对应的处理 */
    private void checkStartMode(int startFlg, Intent intent) {
        // Flags 3, 4 and 5 route to the network change, boot and alarm handlers; other values,
        // such as 1 or 2, do nothing beyond the log.
        RemoteLog.log("QubeRemoteService", " checkServiceStartMode : startRemoteServiceForWakeup startFlg = " + startFlg);
        if (0 == startFlg) {
            RemoteServiceEngine.getInstance().startNotifyManager();
        } else if (3 == startFlg) {
            // 网络切换
            RemoteServiceEngine.getInstance().onNetworkChanged();
        } else if (4 == startFlg) {
            RemoteServiceEngine.getInstance().onBootWakeUp();
        } else if (5 == startFlg) {
            RemoteServiceEngine.getInstance().onAlarmWakeup();
        }

    }

    /*******
     * 监听屏幕亮起和熄灭
     ********/
    private void registerScreenReceiver(Context context) {
        // Any exception is swallowed, so a failed registration does not stop onCreate.
        try {
            if (receiver == null) {
                receiver = new RemoteBroadCast();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
        }
    }

    private void unregisterScreenReceiver(Context context) {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                // Clearing the field lets a later registerScreenReceiver call register a fresh
                // receiver.
                receiver = null;
            }
        } catch (Exception e) {
        }
    }

    class RemoteBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on maps to engine onForeground and screen off to onBackground; other actions
            // are ignored.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                RemoteLog.log("QubeRemoteService", "====== Remote service  屏幕亮======");
                RemoteServiceEngine.getInstance().onForeground();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                RemoteLog.log("QubeRemoteService", "====== Remote service  黑屏======");
                RemoteServiceEngine.getInstance().onBackground();
            }
        }
    }

}
