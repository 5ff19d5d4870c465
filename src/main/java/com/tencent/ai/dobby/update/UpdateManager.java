/*
 * Runs an app update check. startCheck shows the waiting dialog and sends a check request. The
 * result methods dismissCheckDialog, showNoUpdate, showNetError and handleApkInfo post message
 * codes to a handler on the main looper. The handler forwards each code to UpdateDialogManager, so
 * dialogs and toasts run on the UI thread whatever thread the result arrives on. The update-info
 * dialog uses the context stored by setContext, so setContext must be called before an update is
 * found.
 */
package com.tencent.ai.dobby.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.a.a.e_2;
import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.util.ShareUtils;
import com.tencent.ai.voiceservice.log.Logger;

import smart.speaker.service.WupDataFactory;

import dravebex.ApkInfo;

public class UpdateManager
{
    private static volatile UpdateManager instance = null;
    private Context context = null;

    /**
     * Bound to the main looper so handleMessage runs on the UI thread whichever thread posts.
     * Codes it does not recognise go straight to super.handleMessage.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                //取消检查更新的dialog
                UpdateDialogManager.getInstance().dismissCheckDialog();
            }
            else if (msg.what == 1002) {
                //无需更新
                UpdateDialogManager.getInstance().showNoUpdateToast(VoiceApplication.getInstance());
            }
            else if (msg.what == 1004) {
                //网络错误
                UpdateDialogManager.getInstance().showNetErrorToast(VoiceApplication.getInstance());
            }
            else if (msg.what == 1006) {
                //有升级信息
                if (msg.obj instanceof ApkInfo) {
                    ApkInfo apkInfo = (ApkInfo) msg.obj;
                    // Uses the context stored by setContext, while the toasts above use the
                    // application instance.
                    UpdateDialogManager.getInstance().showUpdateInfo(context, apkInfo);
                }
            }

            super.handleMessage(msg);
        }
    };

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    public void startCheck(Context context) {
        // Shows the dialog directly rather than through the handler, so startCheck itself must be
        // called on the main thread.
        UpdateDialogManager.getInstance().showCheckDialog(context);

        e_2 packet = WupDataFactory.buildCheckUpdatePackage(context);
        QubeWupManager.getInstance().requestWupNoRetry(0, 1001, packet, 10000L);
    }

    public void dismissCheckDialog() {
        Message message = Message.obtain();
        message.what = 1000;
        handler.sendMessage(message);
    }

    public void showNoUpdate() {
        Message message = Message.obtain();
        message.what = 1002;
        handler.sendMessage(message);
    }

    public void showNetError() {
        Message message = Message.obtain();
        message.what = 1004;
        handler.sendMessage(message);
    }

    public void handleApkInfo(Context context, ApkInfo apkInfo) {
        if (apkInfo == null) {
            Logger.log("UpdateManager", "onCheckUpdateHaveUpdate apkInfo == null, return!");
            return;
        }

        Logger.log("UpdateManager", "apkInfo:" + apkInfo);
        // Only a strictly greater server versionCode counts as an update. With an installed code
        // of 5, versionCode 6 posts the info dialog, while 5 or 4 goes to showNoUpdate.
        if (ShareUtils.getVersionCode(context) < apkInfo.versionCode) {
            //有更新
            Message message = Message.obtain();
            message.what = 1006;
            message.obj = apkInfo;
            handler.sendMessage(message);
        }
        else {
            //无需更新
            showNoUpdate();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
