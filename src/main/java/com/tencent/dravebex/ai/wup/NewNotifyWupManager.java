/*
 * Hands out a request id for each WupRequestData from the remote engine's wup manager. When the
 * request's struct is named "weather", it also asks DobbyServiceController for weather data for
 * the "location" parameter. The id is returned at once. The weather reply arrives later in a
 * WeatherCallback, which reports it to the engine's notifyResult with the ids kept in a
 * WeatherRequest snapshot. Requests with any other struct name get an id but start no work.
 */
package com.tencent.dravebex.ai.wup;

import DalvaNix.DobbyWeatherServiceRes;

import android.content.Context;

import com.tencent.ai.dobby.http.Apn;
import com.tencent.ai.dobby.sdk.controller.DobbyServiceController;
import com.tencent.tms.remote.RemoteServiceEngine;
import com.tencent.tms.remote.wup.model.WupRequestData;

import java.util.Map;

import qrom.component.wup.QRomWupReqExtraData;

public class NewNotifyWupManager {

    /**
     * Apn.a runs once per instance, before any request is sent.
     */
    public NewNotifyWupManager(Context context) {
        Apn.a(context);
    }

    /**
     * 发送wup请求, 参数必填
     *
     * @param request 参见 {@link WupRequestData}
     * @return 请求id
     */
    public int sendRequest(WupRequestData request) {

        int requestId;

        if (request == null) {
            throw new IllegalArgumentException("request should not be null");
        }
        // The id is drawn before the wupStruct check, so a request that then fails that check
        // still uses up an id.
        requestId = RemoteServiceEngine.getInstance().getQubeWupManager().mkdirId();

        if (request.wupStruct == null) {
            throw new IllegalArgumentException("NewWupStruct should not be null");
        }

        if ("weather".equals(request.wupStruct.getName())) {
            final WeatherRequest weatherRequest = new WeatherRequest(requestId, request);

            Map<String, String> parameters_extracted = request.wupStruct.getParameters_extracted();
            // City stays empty only when there is no parameter map; a map without a "location" key
            // yields null instead.
            String city = "";
            if (parameters_extracted != null) {
                city = parameters_extracted.get("location");
            }
            DobbyServiceController.requestWeatherData(city, "", new WeatherCallback(weatherRequest));
        }

        return requestId;
    }

    /**
     * Holds the request snapshot so the asynchronous reply can be matched back to the caller's
     * ids.
     */
    final class WeatherCallback implements DobbyServiceController.DobbyWeatherServiceCallback {

        private final WeatherRequest parent;

        public WeatherCallback(WeatherRequest request) {
            parent = request;
        }

        /** The answer goes to the client that asked, under the id issued for its request. */
        @Override
        public void onWeatherResult(int errorCode, DobbyWeatherServiceRes result) {
            RemoteServiceEngine.getInstance().getQubeWupManager().notifyResult(parent.refId, parent.requestId,
                    parent.requestType, errorCode, result);
        }

    }

    /**
     * Copies the request's fields when the request is sent: requestType is taken from flags,
     * responseType from resultCode and bodyText from funcName.
     */
    class WeatherRequest {
        public final int requestId;
        public final int refId;
        public final int requestType;
        public final int responseType;
        public final QRomWupReqExtraData extraData;
        public final String bodyText;

        public WeatherRequest(int requestId, WupRequestData request) {
            this.requestId = requestId;
            this.refId = request.refId;
            this.requestType = request.flags;
            this.responseType = request.resultCode;
            this.extraData = request.reqExtraData;
            this.bodyText = request.funcName;
        }

    }
}
