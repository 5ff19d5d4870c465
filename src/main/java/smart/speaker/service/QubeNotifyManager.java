/*
 * Registers the app with the TCM push service and keeps the resulting token. start stores the
 * Context and, until registration has succeeded, launches a background task. The task lazily
 * creates the TCMManager, registers when the network is available, and then reloads the network
 * environment. The register callback sets token and registered, which ReleaseTask later reads to
 * unregister. start must run before getTCMManager can create a manager, because creation needs the
 * stored Context.
 */
package smart.speaker.service;

import android.content.Context;

import middle.tcm.TCMServiceImpl;

import qrom.component.log.QRomLog;
import qrom.component.push.TCMManager;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.wup.QRomQuaFactory;

import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.tms.remote.env.NetEnvReader;
import com.tencent.tms.remote.net.RemoteLog;
import com.tencent.tms.remote.net.RemoteUtil;

public class QubeNotifyManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static QubeNotifyManager instance = null;
    private int state = 0;
    private Context context = null;
    /**
     * token and registered are package-private so ReleaseTask can read and reset them; token
     * changes only on a successful register callback with a non-empty value.
     */
    String token = null;
    boolean registered = false;
    private NetEnvReader etcInfoLoader = new NetEnvReader();
    private TCMManager tcmManager = null;
    TCMManager asyncTcmManager = null;
    private long createdTime = System.currentTimeMillis();
    public static QubeNotifyManager getInstance(){
        if(instance == null){
            instance = new QubeNotifyManager();
        }
        return instance;
    }
    private QubeNotifyManager(){
    }
    /**
     * Each call replaces the stored Context; once registered is true nothing else happens, but
     * until then every call starts another background registration task.
     */
    public void start(Context context){
        RemoteLog.log("QubeNotifyManager", "start() ");
        this.context = context;
        do {

            if (registered) {
                break;
            }
            //注册
            QRomLog.w("QubeNotifyManager", "notifymanager -> init remote Threads");
            initRemoteThreads();
        } while (false);
    }
    /**
     * Returns the cached manager, or on first use builds it with a QUA derived from the stored
     * Context and initializes TCMServiceImpl with the same Context. With no Context it creates
     * nothing and returns null, and a later call tries again.
     */
    final TCMManager getTCMManager() {
        QRomLog.w("QubeNotifyManager", "getTCMManager()");
        do {
            if (tcmManager != null) {
                break;
            }
            QRomLog.w("QubeNotifyManager", (new StringBuilder()).append("getTCMManager() mTCMManager: ").append(tcmManager).append(", mContext: ")
                    .append(context).toString());
            if(tcmManager != null || context == null){
                break;
            }
            QRomLog.w("QubeNotifyManager", "getTCMManager() init TCM ");
            String qua = QRomQuaFactory.buildQua(context);

            tcmManager = TCMManager.initInstance(context, qua);
            TCMServiceImpl.init(context);
        } while (false);
        return tcmManager;
    }

    private void initRemoteThreads() {
        RemoteLog.log("QubeNotifyManager",
                " init 初始化远程连接线程######### ");

        new AsyncTaskCompat<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                asyncTcmManager = getTCMManager();

                // With no network or no manager, registration is skipped, but reloadEtcInfo below
                // still runs.
                do {
                    if (!RemoteUtil.isNetworkAvailable(context)) {
                        break;
                    }
                    if (asyncTcmManager == null) {
                        break;
                    }
                    asyncTcmManager.register(new TCMRegisterCallback() {
                        @Override
                        public void onSuccess(String t) {
                            // A null or empty token is ignored, leaving token and registered as
                            // they were.
                            if (t != null
                                    && !t.equals("")) {
                                RemoteLog
                                        .log("QubeNotifyManager",
                                                "init 注册TCM SDK成功，得到token: "
                                                        + t);
                                token = t;
                                registered = true;
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            RemoteLog
                                    .log("QubeNotifyManager",
                                            "init 注册TCM SDK失败！ ERROR: "
                                                    + errorCode);
                            // Clearing registered lets a later start try again; each listed error
                            // code is only logged.
                            registered = false;
                            switch (errorCode) {
                                case 101:
                                    QRomLog.i(
                                            "QubeNotifyManager",
                                            "TCMErrorCode.ERR_ARGUMENTS");
                                    break;
                                case 102:
                                    QRomLog
                                            .i("QubeNotifyManager",
                                                    "TCMErrorCode.ERR_NO_SUPPORT_MODE");
                                    break;
                                case 103:
                                    QRomLog.i(
                                            "QubeNotifyManager",
                                            "TCMErrorCode.ERR_NO_NETWORK");
                                    break;
                                case 104:
                                    QRomLog
                                            .i("QubeNotifyManager",
                                                    "TCMErrorCode.ERR_CANT_CONN_SVR");
                                    break;
                            }
                        }
                    });
                } while (false);
                // Runs right after the register call returns, and also when registration was
                // skipped.
                reloadEtcInfo();
                return null;
            }
        }.execute();
    }
    private void reloadEtcInfo() {
        QRomLog.d("QubeNotifyManager", "reloadEtcInfo");
        etcInfoLoader.loadNetEnv(context);
    }
}
