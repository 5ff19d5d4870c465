/*
 * Sends WUP requests to the server and handles the replies. It builds UniPacket requests for push
 * messages, health and feedback reports, CE-mode reports and pushed-card fetches, and sends each
 * with requestWupNoRetry. Each reply or error comes back through the parent's callbacks and is
 * routed by its business code. Replies are decoded with decodePacket and passed to the update,
 * card-cache, feedback and WXPayManager handlers. Toasts run on the UI thread of the Activity
 * given to setActivity. The class also caches the device GUID and QUA, asking the parent class
 * first and falling back to built-in values, and keeps a second GUID string in a file.
 */
package com.tencent.ai.dobby.DingDangWup;

import SmartService.GetLoginMsgResponse;
import SmartService.GetPushCardResponse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.wup.packet.UniPacket;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.DingDangMainActivity;
import com.tencent.ai.dobby.cache.CardCacheWriter;
import com.tencent.ai.dobby.manager.FeedbackViewManager;
import com.tencent.ai.dobby.update.ApkRecordStore;
import com.tencent.ai.dobby.update.UpdateManager;
import com.tencent.ai.dobby.util.StorageUtils;
import com.tencent.ai.dobby.wxpay.WXPayManager;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.halley.common.HalleyException;
import com.tencent.halley.downloader.DownloadTask;
import com.tencent.halley.downloader.DownloaderFactory;
import com.tencent.tms.remote.net.HexUtil;
import com.tencent.voice.service.layer.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

import smart.speaker.service.WupDataFactory;

import dravebex.CheckUpdateResp;
import dravebex.DobbyResponse;
import dravebex.ReceiveMessageForPushReq;
import dravebex.ReceiveMessageForPushResp;
import dravebex.RecognizedResp;
import dravebex.ReportCeReq;
import dravebex.ReportCeResp;
import dravebex.ReportHealthReq;
import dravebex.ReportHealthResp;
import dravebex.DravebexResult;

/**
 * Extends the parent WUP manager by overriding its GUID getters and its data and error callbacks.
 * The send methods here pick business codes 1 to 4, matching the WUP_OPER_MSG_* constants.
 */
public class QubeWupManager extends QRomComponentWupManager {
    public static final String ENCODING = "UTF-8";
    private static final String TAG = "QubeWupManager";
    /**
     * Type selectors for getDataFromRemote: 1 reads the GUID from the parent class and 2 reads the
     * QUA. The calls pass the literal numbers, not these names.
     */
    public static final int WUP_DATA_TYPE_GUID = 1;
    public static final int WUP_DATA_TYPE_QUA = 2;
    /**
     * Business codes passed to requestWupNoRetry and switched on in onReceiveAllData and
     * onReceiveError: 1 is a push message, 2 an automatic health report, 3 a user feedback report
     * and 4 a CE-mode report.
     */
    public static final int WUP_OPER_MSG_FOR_AIQA_REQ = 2;
    public static final int WUP_OPER_MSG_FOR_AIQA_USER_REQ = 3;
    public static final int WUP_OPER_MSG_FOR_CEMODE_REQ = 4;
    public static final int WUP_OPER_MSG_FOR_PUSH_REQ = 1;
    /**
     * Timeout given to every requestWupNoRetry call in this class.
     */
    public static final int WUP_TIME_OUT = 10000;
    /**
     * Created on first use by getInstance; the constructor is private.
     */
    private static QubeWupManager mInstance = null;
    /**
     * Fallback that getGUIDBytes returns, and that getGUIDStr renders as hex, whenever the parent
     * yields no GUID.
     */
    private static final byte[] DEFAULT_GUID_BYTES = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    /**
     * When set, forces getGUIDBytes to fetch the GUID again. It starts false and is cleared after
     * each successful fetch.
     */
    private boolean mIsGuidReFresh;
    /**
     * Cached QUA; when it is empty, getQUA must rebuild it.
     */
    private String mQua = null;
    private byte[] mGuid = null;
    /**
     * Hex form of mGuid, kept in step by getGUIDBytes. dispatchMsgForRecognize may overwrite it
     * with a value from the server; the next getGUIDBytes call recomputes it from mGuid.
     */
    private String mGuidStr = "";
    /**
     * Cache of the GUID read from guid.txt. While the file is missing or empty, this stays empty
     * and the file is read again on each call.
     */
    private String mGuidStrV2 = "";
    /**
     * Starts true so the first getQUA call asks the parent. It turns false only after a remote QUA
     * is read, so a failed read is retried on the next call.
     */
    private boolean mIsQuaReFresh = true;
    /**
     * Activity used for toasts, card pushes and update dialogs. It is null until setActivity is
     * called, and while it is null the feedback toasts are skipped.
     */
    Activity inActivity = null;
    private final Context mContext;

    private QubeWupManager() {
        // Holds the application context; startInstallApk launches the installer from it.
        this.mContext = VoiceApplication.getInstance().getApplicationContext();
    }

    public static QubeWupManager getInstance() {
        if (mInstance == null) {
            mInstance = new QubeWupManager();
        }
        return mInstance;
    }

    public void startup() {
        Context context;
        // mContext is final and set in the constructor, so this fallback only applies if the
        // application gave no context at that point.
        if (this.mContext == null) {
            context = VoiceApplication.getInstance().getApplicationContext();
        } else {
            context = this.mContext;
        }
        Logger.debug(TAG, "startup() : " + context);
        startup(context);
    }

    public void setActivity(Activity activity) {
        this.inActivity = activity;
    }

    /**
     * Ignores the parent's GUID change notice. The cached GUID is fetched again only when
     * getGUIDBytes finds it missing, invalid or flagged for refresh.
     */
    @Override
    public void onGuidChanged(byte[] guid) {
    }

    /**
     * Wraps the scene and display text in a DobbyResponse, then sends it under business code 1
     * with inputText as the message text.
     */
    public int sendReceiveMsgToPush(String inputText, String showText, String scene) {
        DobbyResponse response = new DobbyResponse();
        response.setScene(scene);
        response.setRespText(showText);
        Logger.debug("sendtophone", "AIVoice sendtophone scene =" + scene);
        Logger.debug("sendtophone", "AIVoice sendtophone intputtext =" + inputText);
        Logger.debug("sendtophone", "AIVoice sendtophone showtext =" + showText);
        return sendReceiveMsgToPush(inputText, response);
    }

    /**
     * Returns -1 for a null request or when building or sending the packet throws; otherwise
     * returns requestWupNoRetry's result. The flag picks code 3 instead of 2, and only code 3
     * replies show a toast.
     */
    public int sendAIQAData(ReportHealthReq inHealthReq, boolean bIsUserFeedBack) {
        if (inHealthReq == null) {
            Logger.debug(TAG, "inHealthReq is null , return");
            return -1;
        }
        int type = 2;
        if (bIsUserFeedBack) {
            type = 3;
        }
        try {
            return requestWupNoRetry(0, type, QRomWupDataBuilder.createReqUnipackage("dravebexSmartwareObj", "reportHealth", "req", inHealthReq), (long) WUP_TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sent under code 4. Its reply goes to dispatchCEModeRsp, which is always asked to toast; an
     * error goes to dispatchAIQARspFailed.
     */
    public int sendCEModeData(ReportCeReq inCeReq) {
        if (inCeReq == null) {
            Logger.debug(TAG, "inCeReq is null , return");
            return -1;
        }
        try {
            return requestWupNoRetry(0, 4, QRomWupDataBuilder.createReqUnipackage("dravebexSmartwareObj", "reportCE", "req", inCeReq), (long) WUP_TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Fills the push request with the current GUID string and QUA, which may fetch them from the
     * parent through getGUIDStr and getQUA, then stamps the send time. Unlike the report senders,
     * this method does not catch exceptions from building the packet.
     */
    public int sendReceiveMsgToPush(String inputText, DobbyResponse inRespose) {
        if (inRespose == null) {
            Logger.debug(TAG, "inRespose is null , return");
            return -1;
        }
        Logger.debug(TAG, "sendReceiveMsgToPush : " + inputText + ", rsp: " + inRespose.respText);
        ReceiveMessageForPushReq req = new ReceiveMessageForPushReq();
        req.setDobbyResp(inRespose);
        req.guid = getGUIDStr();
        req.qua = getQUA();
        req.messageText = inputText;
        req.messageTime = System.currentTimeMillis();
        req.businessName = "com.tencent.ai.dobby";
        Logger.debug(TAG, "req : " + req.guid + "," + req.qua + "," + req.messageTime);
        return requestWupNoRetry(0, 1, QRomWupDataBuilder.createReqUnipackage("DravebexBusinessServer", "receiveMessageForPush", "req", req), (long) WUP_TIME_OUT);
    }

    @Override
    public String getGUIDStr() {
        // Refreshes through getGUIDBytes when the cached hex is empty, fails the validity check,
        // or a refresh is pending. If the parent has no GUID, getGUIDBytes leaves mGuidStr empty.
        if (HexUtil.isEmpty(this.mGuidStr) || !QRomWupDataBuilder.isGuidValidate(this.mGuidStr) || this.mIsGuidReFresh) {
            getGUIDBytes();
        }
        // Never returns empty: with no GUID, it returns the hex of DEFAULT_GUID_BYTES. That value
        // is not cached, so the next call tries the fetch again.
        if (HexUtil.isEmpty(this.mGuidStr)) {
            Logger.debug(TAG, "QubeWupManager return mGuidStr =" + QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES));
            return QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES);
        }
        Logger.debug(TAG, "QubeWupManager return mGuidStr =" + this.mGuidStr);
        return this.mGuidStr;
    }

    public String getGUIDStrV2() {
        if (HexUtil.isEmpty(this.mGuidStrV2)) {
            this.mGuidStrV2 = getGUIDStrV2FromDisk();
        }
        return this.mGuidStrV2;
    }

    /**
     * Returns an empty string when guid.txt is missing or unreadable; the stack trace is printed
     * and the exception is swallowed.
     */
    private String getGUIDStrV2FromDisk() {
        String guid = "";
        File file = StorageUtils.getAppFilesDir(this.mContext, "guid.txt");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Sizes the buffer from available() and reads the local file into it with one call.
            // The bytes are decoded with the platform default charset, the same charset
            // setGUIDStrV2ToDisk writes with.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            guid = new String(buffer);
            QRomLog.i(TAG, "getGUIDStrV2FromDisk Guid:" + guid);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return guid;
    }

    /**
     * Replaces guid.txt with the string's default-charset bytes. Failures are printed and not
     * reported to the caller, and this method does not update mGuidStrV2.
     */
    private void setGUIDStrV2ToDisk(String guid) {
        File file = StorageUtils.getAppFilesDir(this.mContext, "guid.txt");
        FileOutputStream fileOutputStream = null;
        try {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(guid.getBytes());
            QRomLog.i(TAG, "setGUIDStrV2ToDisk Guid:" + guid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: on the first call the flag is true and the parent throws, so getDataFromRemote
     * returns null and mQua becomes empty. QRomQuaFactory then builds mQua locally. The flag stays
     * true, so the next call asks the parent again before falling back.
     */
    public String getQUA() {
        if (TextUtils.isEmpty(this.mQua) || this.mIsQuaReFresh) {
            QRomLog.i(TAG, "getQUA -> mIsQuaReFresh = " + this.mIsQuaReFresh);
            byte[] quaBytes = getDataFromRemote(2);
            if (quaBytes != null) {
                this.mQua = new String(quaBytes);
                this.mIsQuaReFresh = false;
                QRomLog.i(TAG, "getQUA -> mIsQuaReFresh =false ");
            } else {
                this.mQua = "";
            }
        }
        // Covers both a failed remote read and a parent QUA that is an empty string.
        if (TextUtils.isEmpty(this.mQua)) {
            this.mQua = QRomQuaFactory.buildQua(this.mContext);
        }
        return this.mQua;
    }

    @Override
    public byte[] getGUIDBytes() {
        // The validity check looks at mGuidStr, so a cached mGuid is fetched again if the hex
        // string was cleared or replaced by an invalid server value.
        if (this.mGuid == null || !QRomWupDataBuilder.isGuidValidate(this.mGuidStr) || this.mIsGuidReFresh) {
            this.mGuid = getDataFromRemote(1);
        }
        // Any non-null result, fresh or cached, rewrites mGuidStr from the bytes. This discards a
        // GUID string set by dispatchMsgForRecognize.
        if (this.mGuid != null) {
            this.mGuidStr = QRomWupDataBuilder.byteToHexString(this.mGuid);
            this.mIsGuidReFresh = false;
            return this.mGuid;
        }
        // Clearing the hex string makes getGUIDStr return the default, and the next call tries the
        // fetch again.
        this.mGuidStr = "";
        return DEFAULT_GUID_BYTES;
    }

    /**
     * Type 1 asks the parent for GUID bytes and type 2 for the QUA string. Any other type, or an
     * exception from the parent, gives null, which callers treat as nothing available.
     */
    private byte[] getDataFromRemote(int type) {
        byte[] data = null;
        try {
            if (type == 1) {
                data = super.getGUIDBytes();
            } else if (type == 2) {
                data = super.getQua().getBytes();
            }
        } catch (Exception e) {
            QRomLog.e(TAG, "exception occurs when getDataFromRemote : " + e.getMessage());
        }
        return data;
    }

    @Override
    public void onReceiveAllData(int reqId, int result, int businessCode, QRomWupReqExtraData wupReqExtraData, QRomWupRspExtraData wupRspExtraData, String serviceName, byte[] response) {
        // Routes by business code: 1 to 4 come from this class's send methods and 1003 from
        // requestPushedDynamicCard. Codes 2000 and 2001 go to WXPayManager, and any other code is
        // dropped.
        if (businessCode == 1) {
            dispatchMsgForPushRsp(result, response);
            return;
        } else if (businessCode == 1000) {
            dispatchMsgForRecognize(result, response);
            return;
        } else if (businessCode == 2) {
            dispatchAIQARsp(result, response, false);
            return;
        } else if (businessCode == 3) {
            dispatchAIQARsp(result, response, true);
            return;
        } else if (businessCode == 4) {
            dispatchCEModeRsp(result, response, true);
            return;
        } else if (businessCode == 1001) {
            dispatchCheckUpdateRsp(result, response);
            return;
        } else if (businessCode == 1002) {
            dispatchGetLoginMsg(result, response);
            return;
        } else if (businessCode == 1003) {
            dispatchGetPushMsg2(result, response);
            return;
        } else if (businessCode == 2000) {
            WXPayManager.getInstance().onPrepayOrderSuccess(result, response);
            return;
        } else if (businessCode == 2001) {
            WXPayManager.getInstance().onOrderStatusSuccess(result, response);
            return;
        } else {
            return;
        }
    }

    private void dispatchGetPushMsg2(int result, byte[] response) {
        // Decodes only when the result is non-negative and a body exists. retCode 0 hands the
        // message list to the fragment through CardCacheWriter; any other code is only logged. A
        // failed decode gives null, and the exception that follows is printed.
        if (result >= 0 && response != null) {
            QRomLog.i(TAG, "dispatchGetPushMsg2 response.length:" + response.length);
            try {
                GetPushCardResponse rsp = (GetPushCardResponse) decodePacket(response).get("response");
                if (rsp.retCode == 0) {
                    CardCacheWriter.pushCardsToFragment(this.inActivity, rsp.msgVec);
                } else {
                    QRomLog.i(TAG, "dispatchGetPushMsg2 rsp.retCode error:" + rsp.retCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchGetLoginMsg(int result, byte[] response) {
        // Same flow as dispatchGetPushMsg2, but caches the cards with pushCards. A decode or
        // handling exception tells the main fragment that login messages failed, while a nonzero
        // retCode is only logged.
        if (result >= 0 && response != null) {
            QRomLog.i(TAG, "dispatchGetLoginMsg response.length:" + response.length);
            try {
                GetLoginMsgResponse rsp = (GetLoginMsgResponse) decodePacket(response).get("response");
                if (rsp.retCode == 0) {
                    CardCacheWriter.pushCards(this.inActivity, rsp.msgVec);
                } else {
                    QRomLog.i(TAG, "dispatchGetLoginMsg rsp.retCode error:" + rsp.retCode);
                }
            } catch (Exception e) {
                ((DingDangMainActivity) this.inActivity).getMainFragment().onLoginMsgFailed();
                e.printStackTrace();
            }
        }
    }

    private void dispatchCheckUpdateRsp(int result, byte[] response) {
        // Closes the check dialog first, then acts on result.code. Code 0 reuses a finished
        // download or passes apkInfo to UpdateManager, 204 shows the no-update notice, and -1001
        // and every other code are only logged.
        if (result >= 0 && response != null) {
            UpdateManager.getInstance().dismissCheckDialog();
            QRomLog.i(TAG, "dispatchCheckUpdateRsp response.length:" + response.length);
            try {
                CheckUpdateResp rsp = (CheckUpdateResp) decodePacket(response).get("resp");
                DravebexResult dravebexResult = rsp.result;
                QRomLog.i(TAG, "dispatchCheckUpdateRsp result.message:" + dravebexResult.message);
                if (dravebexResult.code == 0) {
                    QRomLog.i(TAG, "dispatchCheckUpdateRsp 有更新");
                    // Download tasks are inspected only for an APK with a stored record; any other
                    // APK goes straight to handleApkInfo.
                    if (ApkRecordStore.hasRecord(this.inActivity, rsp.apkInfo)) {
                        try {
                            // Install a finished download of this APK directly; every other task is removed
                            for (Object task : DownloaderFactory.getDownloader().getTasks()) {
                                if (task instanceof DownloadTask) {
                                    DownloadTask downloadTask = (DownloadTask) task;
                                    // A match needs both the same URL and an existing saved file.
                                    // The early return skips handleApkInfo.
                                    if (rsp.apkInfo.downloadUrl.equals(downloadTask.getUrl())
                                            && FileUtil.fileExists(downloadTask.getSavePath())) {
                                        Logger.info(TAG, "任务已下载完成，直接安装");
                                        startInstallApk(downloadTask);
                                        return;
                                    }
                                    try {
                                        Logger.info(TAG, "任务已下载完成，但文件不存在，需要删除任务重新下载");
                                        DownloaderFactory.getDownloader().removeTask(downloadTask, false);
                                    } catch (HalleyException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (HalleyException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Reached when no task matched, after the loop has removed the non-matching
                    // tasks. UpdateManager takes the Activity as its context before it handles the
                    // APK info.
                    UpdateManager.getInstance().setContext(this.inActivity);
                    UpdateManager.getInstance().handleApkInfo(this.inActivity, rsp.apkInfo);
                } else if (dravebexResult.code == 204) {
                    QRomLog.i(TAG, "dispatchCheckUpdateRsp 无更新");
                    UpdateManager.getInstance().showNoUpdate();
                } else if (dravebexResult.code == -1001) {
                    QRomLog.i(TAG, "dispatchCheckUpdateRsp QUA校验失败");
                } else {
                    QRomLog.i(TAG, "dispatchCheckUpdateRsp result.code error:" + dravebexResult.code);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Opens the saved file with a VIEW intent typed as an Android package archive, so the system
     * installer handles it.
     */
    private void startInstallApk(DownloadTask downloadTask) {
        String installPath = downloadTask.getSavePath();
        Logger.info(TAG, "startInstallApk installPath:" + installPath);
        Intent install = new Intent();
        install.setAction("android.intent.action.VIEW");
        install.setDataAndType(Uri.parse("file://" + installPath), "application/vnd.android.package-archive");
        // Needed because mContext is an application context, not an Activity, and starting an
        // activity from such a context requires a new task.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mContext.startActivity(install);
    }

    private void dispatchMsgForRecognize(int result, byte[] response) {
        // On code 0, adopts the server's GUID string as mGuidStr. getGUIDStr then returns it for
        // as long as it passes the validity check.
        if (result >= 0 && response != null) {
            QRomLog.i(TAG, "dispatchMsgForRecognize response.length:" + response.length);
            try {
                RecognizedResp rsp = (RecognizedResp) decodePacket(response).get("resp");
                DravebexResult dravebexResult = rsp.result;
                QRomLog.i(TAG, "dispatchMsgForRecognize result.message:" + dravebexResult.message);
                if (dravebexResult.code == 0) {
                    this.mGuidStr = rsp.guid;
                    QRomLog.i(TAG, "dispatchMsgForRecognize set mGuidStr:" + this.mGuidStr);
                } else {
                    QRomLog.i(TAG, "dispatchMsgForRecognize result.code error!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Error counterpart of onReceiveAllData: codes 3 and 4 toast a network failure, and 1001 to
     * 1003 go to their failed handlers. Codes 2000 and 2001 pass the error code and message to
     * WXPayManager, and codes 1 and 2 are only logged.
     */
    @Override
    public void onReceiveError(int reqId, int result, int businessCode, QRomWupReqExtraData wupReqExtraData, QRomWupRspExtraData wupRspExtraData, String serviceName, int errorCode, String errorMsg) {
        Logger.debug(TAG, "onReceiveError : " + result + ", serviceName : " + serviceName + ", errorCode : " + errorCode);
        if (businessCode == 3 || businessCode == 4) {
            dispatchAIQARspFailed();
        } else if (businessCode == 1001) {
            dispatchCheckUpdateFailed(result);
        } else if (businessCode == 1002) {
            dispatchGetLoginMsgFailed(result);
        } else if (businessCode == 1003) {
            dispatchGetPushMsg2Failed(result);
        } else if (businessCode == 2000) {
            WXPayManager.getInstance().onPrepayOrderFailed(errorCode, errorMsg);
        } else if (businessCode == 2001) {
            WXPayManager.getInstance().onOrderStatusFailed(errorCode, errorMsg);
        }
    }

    private void dispatchGetPushMsg2Failed(int result) {
        // Logs only for a non-negative result; a negative result is ignored.
        if (result >= 0) {
            QRomLog.i(TAG, "dispatchGetPushMsg2Failed");
        }
    }

    private void dispatchGetLoginMsgFailed(int result) {
        // Only a non-negative result tells the main fragment that the login message fetch failed;
        // a negative result does nothing.
        if (result >= 0) {
            QRomLog.i(TAG, "dispatchGetLoginMsgFailed");
            ((DingDangMainActivity) this.inActivity).getMainFragment().onLoginMsgFailed();
        }
    }

    private void dispatchCheckUpdateFailed(int result) {
        // Closes the check dialog and shows the network error only for a non-negative result.
        if (result >= 0) {
            UpdateManager.getInstance().dismissCheckDialog();
            QRomLog.i(TAG, "dispatchCheckUpdateFailed");
            UpdateManager.getInstance().showNetError();
        }
    }

    /**
     * Decodes using UTF-8. On malformed data it returns null instead of throwing, so the get call
     * that follows in each caller throws inside that caller's own try block.
     */
    public static UniPacket decodePacket(byte[] data) {
        UniPacket uniPacket = new UniPacket();
        uniPacket.setEncodeName("UTF-8");
        try {
            uniPacket.decode(data);
            return uniPacket;
        } catch (Exception e) {
            Logger.debug(TAG, e);
            return null;
        }
    }

    /**
     * Only logs the message time from the reply. The result code is not checked, and nothing else
     * is done with the reply.
     */
    private void dispatchMsgForPushRsp(int result, byte[] response) {
        Logger.debug(TAG, "dispatchMsgForPushRsp: response.length : " + response.length);
        try {
            ReceiveMessageForPushResp rsp = (ReceiveMessageForPushResp) decodePacket(response).get("resp");
            Logger.debug(TAG, rsp != null ? String.valueOf(rsp.messageTime) : "rsp is null");
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    /**
     * Reads the result from a ReportHealthResp. When toast is true and an Activity is set, code 0
     * marks the feedback done and shows success; any other code shows the server's message. rlt is
     * final so the Runnables can capture it.
     */
    private void dispatchAIQARsp(int result, byte[] response, final boolean toast) {
        Logger.debug(TAG, "dispatchMsgForPushRsp: response.length : " + response.length);
        try {
            final DravebexResult rlt = ((ReportHealthResp) decodePacket(response).get("resp")).getResult();
            if (rlt != null) {
                int code = rlt.getCode();
                if (toast) {
                    if ((this.inActivity != null ? 1 : 0) != 0) {
                        if (code == 0) {
                            // Posts the toast to the Activity's UI thread, whichever thread
                            // delivers this callback.
                            this.inActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FeedbackViewManager.getInstance().markFeedbackDone();
                                    Toast.makeText(QubeWupManager.this.inActivity, "上报成功", 0).show();
                                }
                            });
                        } else {
                            this.inActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QubeWupManager.this.inActivity, "上报失败:" + rlt.getMessage(), 0).show();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    /**
     * Same steps as dispatchAIQARsp, but decodes a ReportCeResp. onReceiveAllData always passes
     * toast as true for code 4.
     */
    private void dispatchCEModeRsp(int result, byte[] response, final boolean toast) {
        Logger.debug(TAG, "dispatchMsgForPushRsp: response.length : " + response.length);
        try {
            final DravebexResult rlt = ((ReportCeResp) decodePacket(response).get("resp")).getResult();
            if (rlt != null) {
                int code = rlt.getCode();
                if (toast) {
                    if ((this.inActivity != null ? 1 : 0) != 0) {
                        if (code == 0) {
                            this.inActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FeedbackViewManager.getInstance().markFeedbackDone();
                                    Toast.makeText(QubeWupManager.this.inActivity, "上报成功", 0).show();
                                }
                            });
                        } else {
                            this.inActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QubeWupManager.this.inActivity, "上报失败:" + rlt.getMessage(), 0).show();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    /**
     * Shown for errors on codes 3 and 4, and only when an Activity is set.
     */
    private void dispatchAIQARspFailed() {
        if (this.inActivity != null) {
            this.inActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(QubeWupManager.this.inActivity, "上报失败,请检查网络", 0).show();
                }
            });
        }
    }

    /**
     * Parses the JSON and reads strMsgId, which is empty if absent, then requests that one card
     * under code 1003. Malformed JSON is printed and nothing is sent. The reply reaches
     * dispatchGetPushMsg2.
     */
    public void requestPushedDynamicCard(String dynamicCardParams) {
        try {
            String id = new JSONObject(dynamicCardParams).optString("strMsgId");
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id);
            requestWupNoRetry(0, 1003, WupDataFactory.buildPushCardPackage(ids), (long) WUP_TIME_OUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
