package com.tencent.tms.remote.wup;

import OPT.UserInfo;
import TRom.IPListReq;
import TRom.JoinIPInfo;
import TRom.RomBaseInfo;
import TRom.common.LoginReq;

import android.content.Context;
import android.os.Bundle;

import com.qq.a.a.e_2;
import com.qq.taf.jce.JceStruct;
import com.tencent.tms.remote.RemoteCallback;
import com.tencent.tms.remote.RemoteServiceEngine;
import com.tencent.tms.remote.env.NetEnvReader;
import com.tencent.tms.remote.net.RemoteLog;
import com.tencent.tms.remote.wup.model.WupRequestData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;
import qrom.component.wup.transport.connect.DobbyConnectStrategy;

/**
 * The remote service's WUP engine: sends the WUP packets of bound clients and hands each answer
 * (or failure) to the callback the client registered under its model id, as a bundle:
 * what = MSG_WUP_RESPONSE or MSG_WUP_ERROR; "requestId", "reqType", "serviceName", and
 * "wupdata" (the encoded answer) or "errorCode"/"errorMsg".
 */
public class QubeNotifyWupManager extends QRomComponentWupManager {
    public static final int MSG_WUP_RESPONSE = 1;
    public static final int MSG_WUP_ERROR = 2;

    private static final long DEFAULT_TIMEOUT = 15000L;

    private final WupUserInfoProvider userInfoProvider = new WupUserInfoProvider();
    private final NetEnvReader netEnvReader = new NetEnvReader();
    /**
     * Ids cancelled before their answer. Each id is dropped at its first answer or error, which is
     * then not delivered.
     */
    private final Set<Integer> cancelledIds = Collections.synchronizedSet(new HashSet<Integer>());

    public void preLoad(Context context) {
        // With no context nothing is set up, and the user info keeps its defaults.
        if (context == null) {
            return;
        }
        startup(context);
        userInfoProvider.initUserInfo(context);
        // the user info's GUID is a required field: empty until a GUID is issued
        userInfoProvider.setVGuid(getGUIDBytes() != null ? getGUIDBytes() : new byte[0]);
        netEnvReader.loadNetEnv(context);
    }

    /** Sends a client's encoded packet; returns the request id, or -1 when the packet can't be read. */
    public int requestWup(WupRequestData data) {
        // Nothing is sent without a payload.
        if (data == null || data.payload == null) {
            return -1;
        }
        e_2 packet = new e_2();
        try {
            packet.setEncodeName("UTF-8");
            packet.decode(data.payload);
        } catch (RuntimeException e) {
            RemoteLog.logError("QubeNotifyWupManager", e);
            return -1;
        }
        // A servant or function name given with the data replaces the one in the payload; when
        // absent, the payload's name stays.
        if (data.servantName != null) {
            packet.setServantName(data.servantName);
        }
        if (data.funcName != null) {
            packet.setFuncName(data.funcName);
        }
        // refId is the client's model id that the answer is routed to. A timeout of 0 or less
        // falls back to 15000.
        return requestWupNoRetry(data.refId, data.flags, packet, data.timeout > 0 ? data.timeout : DEFAULT_TIMEOUT);
    }

    public int mkdirId() {
        return nextRequestId();
    }

    public void cancelTask(int requestId) {
        // This does not stop the request. It only suppresses the one notification for this id.
        cancelledIds.add(requestId);
    }

    public void reFreshQimei(String qimei) {
        userInfoProvider.getUserInfo().sQIMEI = qimei;
    }

    /** The GUID is issued with the login answer. */
    public int requestGuid() {
        // Returns the request id of the login.
        return doLogin();
    }

    public int doLogin() {
        LoginReq req = new LoginReq();
        req.setStBaseInfo(buildRomBaseInfo());
        // Sent with model id -1 and flags 0; the answer is routed through notifyClient like any
        // other.
        return requestWupNoRetry(-1, 0, QRomWupDataBuilder.createReqUnipackage("tromlogin", "login", "stLoginReq", req), DEFAULT_TIMEOUT);
    }

    public int requestIpList() {
        IPListReq req = new IPListReq();
        // Uses the GUID stored so far, which is empty until one is issued.
        req.setVGUID(userInfoProvider.getVGuid());
        ArrayList<Integer> types = new ArrayList<Integer>();
        types.add(TRom.EIPType._WUPPROXY);
        req.setVIPType(types);
        return requestWupNoRetry(-1, 0, QRomWupDataBuilder.createReqUnipackage("tromlogin", "getIpList", "stIPListReq", req), DEFAULT_TIMEOUT);
    }

    public UserInfo getUserInfo() {
        return userInfoProvider.getUserInfo();
    }

    public String getLCID() {
        String lcId = userInfoProvider.getLcId();
        // Never null: a missing locale id gives "".
        return lcId == null ? "" : lcId;
    }

    public String getQUA2(Context context) {
        return QRomQuaFactory.buildQua(context);
    }

    /** The proxy addresses of the given IP type, as JCE bytes of a JoinIPInfo. */
    public byte[] getWupServiceListByType(int type) {
        ArrayList<String> addresses = new ArrayList<String>();
        // A single address: the route key of a newly created connection.
        addresses.add(new DobbyConnectStrategy().createConnection().getRouteKey());
        return QRomWupDataBuilder.parseJceStructToBytes(new JoinIPInfo(type, addresses, 0, 0));
    }

    public byte[] getUserBaseBytes(Context context) {
        return QRomWupDataBuilder.parseJceStructToBytes(buildRomBaseInfo());
    }

    public byte[] getUserInfoBytes(Context context) {
        return QRomWupDataBuilder.parseJceStructToBytes(userInfoProvider.getUserInfo());
    }

    /** WUP test sending is on when the environment file names a test environment. */
    public boolean isWupReqSendTest() {
        // Any netEnv above 0 counts as a test environment.
        return netEnvReader.netEnv > 0;
    }

    private RomBaseInfo buildRomBaseInfo() {
        UserInfo userInfo = userInfoProvider.getUserInfo();
        RomBaseInfo info = new RomBaseInfo();
        info.setSQUA(getQua());
        info.setVGUID(userInfo.vGUID);
        info.sIMEI = userInfo.sIMEI;
        info.sQIMEI = userInfo.sQIMEI;
        info.sLC = userInfo.sLC;
        info.sPackName = userInfo.sPackageName;
        return info;
    }

    @Override
    public void onGuidChanged(byte[] guid) {
        // Keeps the user info's GUID in step with the component's, so later login and IP list
        // requests carry it.
        userInfoProvider.setVGuid(guid);
    }

    @Override
    public void onReceiveAllData(int fromModelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
            QRomWupRspExtraData rspExtraData, String serviceName, byte[] response) {
        Bundle bundle = new Bundle();
        bundle.putString("serviceName", serviceName);
        bundle.putByteArray("wupdata", response);
        notifyClient(fromModelType, requestId, operType, MSG_WUP_RESPONSE, bundle);
    }

    @Override
    public void onReceiveError(int fromModelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
            QRomWupRspExtraData rspExtraData, String serviceName, int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("serviceName", serviceName);
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMsg", errorMsg);
        notifyClient(fromModelType, requestId, operType, MSG_WUP_ERROR, bundle);
    }

    /** Hands an answer struct made in this process (not by a WUP request) to the client. */
    public void notifyResult(int refId, int requestId, int operType, int errorCode, JceStruct result) {
        Bundle bundle = new Bundle();
        // Error code 0 with a null result is still reported as an error, with errorCode 0.
        if (errorCode == 0 && result != null) {
            bundle.putByteArray("wupdata", QRomWupDataBuilder.parseJceStructToBytes(result));
            notifyClient(refId, requestId, operType, MSG_WUP_RESPONSE, bundle);
        } else {
            bundle.putInt("errorCode", errorCode);
            notifyClient(refId, requestId, operType, MSG_WUP_ERROR, bundle);
        }
    }

    private void notifyClient(int refId, int requestId, int operType, int what, Bundle bundle) {
        // remove is true only for a cancelled id. It also clears the id, so only one notification
        // is suppressed.
        if (cancelledIds.remove(requestId)) {
            return;
        }
        RemoteCallback callback = RemoteServiceEngine.getInstance().getCallback(refId);
        // No callback under this model id means the client has gone; the answer is logged and
        // dropped.
        if (callback == null) {
            RemoteLog.log("QubeNotifyWupManager", "no client for request " + requestId + " of model " + refId);
            return;
        }
        // Added here, so every bundle carries them whichever path built it.
        bundle.putInt("requestId", requestId);
        bundle.putInt("reqType", operType);
        try {
            callback.notifyBundle(what, bundle);
        } catch (Exception e) {
            RemoteLog.logError("QubeNotifyWupManager", e);
        }
    }
}
