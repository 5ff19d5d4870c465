/*
 * Builds a one-day weather request for a city and district and encodes it on the calling thread.
 * It then queues a task on WupTransport, so the caller never waits for the network. That task
 * sends the bytes, decodes the reply and reduces every outcome to an error code and a result. The
 * callback gets either code 0 with the answer or a non-zero code with null.
 */
package com.tencent.ai.dobby.sdk.controller;

import DalvaNix.DobbyWeatherServiceRes;
import OPT.QubeWeatherReq;
import OPT.UserInfo;

import com.qq.a.a.e_2;
import com.tencent.ai.dobby.sdk.common.context.AppInfoHolder;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.transport.WupTransport;

/**
 * The SDK's service requests. Weather: the servant "dobbyweather", function "getWeather", takes a
 * QubeWeatherReq under "req" and answers a DobbyWeatherServiceRes under "rsp". The callback runs
 * on the WUP thread.
 */
public class DobbyServiceController {
    public static final int ERR_NETWORK = -1;
    public static final int ERR_NO_ANSWER = -2;

    private static final String TAG = "DobbyServiceController";
    private static final long TIMEOUT = 15000L;

    public interface DobbyWeatherServiceCallback {
        /** errorCode 0 with the answer, else the transport's error code (or ERR_NO_ANSWER) and null. */
        void onWeatherResult(int errorCode, DobbyWeatherServiceRes result);
    }

    public static void requestWeatherData(String city, String district, final DobbyWeatherServiceCallback callback) {
        QubeWeatherReq req = new QubeWeatherReq();
        // A null city or district is sent as an empty string.
        req.sCityStr = city == null ? "" : city;
        req.sDistrict = district == null ? "" : district;
        req.nCountDay = 1;
        // User info and GUID are attached only when an app info provider is set and returns user
        // info; otherwise the request goes without them.
        AppInfoHolder.IAppInfoProvider provider = AppInfoHolder.getAppInfoProvider();
        UserInfo userInfo = provider == null ? null : provider.getUserInfo();
        if (userInfo != null) {
            req.stUserInfo = userInfo;
            req.sGUID = userInfo.vGUID;
        }
        // The request is encoded before the task is queued, so the worker only sends these bytes
        // and later changes to req have no effect.
        final byte[] body = QRomWupDataBuilder.createReqUnipackage("dobbyweather", "getWeather", "req", req).encode();
        WupTransport.execute(new Runnable() {
            @Override
            public void run() {
                DobbyWeatherServiceRes result = null;
                int errorCode = 0;
                try {
                    e_2 packet = new e_2();
                    packet.setEncodeName("UTF-8");
                    packet.decode(WupTransport.send(RunEnv.get().getEnvType(), body, TIMEOUT));
                    result = packet.getByClass("rsp", new DobbyWeatherServiceRes());
                    // A null lookup result is reported as ERR_NO_ANSWER, with the result left
                    // null.
                    if (result == null) {
                        errorCode = ERR_NO_ANSWER;
                    }
                } catch (WupException e) {
                    errorCode = e.getErrorCode();
                } catch (RuntimeException e) {
                    QRomLog.e(TAG, "weather answer not readable: " + e);
                    errorCode = ERR_NO_ANSWER;
                }
                if (callback != null) {
                    callback.onWeatherResult(errorCode, result);
                }
            }
        });
    }
}
