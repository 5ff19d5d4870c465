/*
 * Turns a service id and error code into a message for TVSApi. Each instance registers itself as
 * the API's result provider when it is built. handleRequest first asks the ErrorHandler kept for
 * that service id, then falls back to fixed string resources. Handlers come in through
 * addErrorHandler, and getInstance hands out one shared instance.
 */
package com.tencent.voice.service.layer.error;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.voiceservice.api.ResultProvider;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.ResourceIds;

/**
 * 说明:错误服务，配置各个服务的错误处理对象，并且实现默认的错误码处理
 */

public class TVSErrorService implements ResultProvider {
    private static volatile TVSErrorService Instance = null;
    /**
     * Keyed by service id, with at most one handler per id, because addErrorHandler keeps the
     * first handler registered for an id.
     */
    private SparseArray<ErrorHandler> errorHandlers = new SparseArray<>();
    private Context context = null;

    public TVSErrorService(Context context) {
        this.context = context;
        TVSApi.getInstance().registerResultProvider(this);
    }

    /**
     * Double-checked lazy creation. The context passed on calls after the first is ignored, so the
     * first caller's context is used for every later string lookup.
     */
    public static TVSErrorService getInstance(Context context) {
        if (Instance == null) {
            synchronized (TVSErrorService.class) {
                if (Instance == null) {
                    Instance = new TVSErrorService(context);
                }
            }
        }
        return Instance;
    }

    /**
     * 加入由各个服务定义的自己的错误对象
     *
     * @param serviceID    服务的id
     * @param errorHandler 服务定义的错误处理对象
     */
    public void addErrorHandler(int serviceID, ErrorHandler errorHandler) {
        Logger.info("TVSErrorService", "addErrorHandler serviceId:" + serviceID + ", errorHandler:" + errorHandler);
        if (errorHandlers != null) {
            // A second handler for an id that is already present is dropped rather than replacing
            // the first.
            if (errorHandlers.get(serviceID) == null) {
                errorHandlers.put(serviceID, errorHandler);
            }
        }
    }

    @Override
    public String handleRequest(int serviceId, int errorCode, String message, Bundle extra) {
        Logger.info("TVSErrorService", "onError serviceId:" + serviceId + ", errorCode:" + errorCode + ", errorMessage:" + message + ", bundle:" + extra);
        String errorMessage = null;
        // 首先判断出错的serviceId是否存在数组，存在就执行对应的errorHandler，取得返回的错误信息。
        if (errorHandlers != null) {
            if (errorHandlers.get(serviceId) != null) {
                Logger.info("TVSErrorService", "handle onErrorOccurred serviceId:" + serviceId);
                errorMessage = errorHandlers.get(serviceId).handleError(errorCode, message, extra);
            }
        }
        // 如果errorHandler没有处理错误错误码或者errorHandler未定义，走默认处理方式
        if (TextUtils.isEmpty(errorMessage)) {
            // Reached when the id has no handler or its handler returned null or an empty string.
            // Codes 0, 1, 2, 4 and 1002 map to resource strings; any other code leaves null.
            // Example: with no handler, code 1002 gives the no-result text and code 3 gives null.
            switch (errorCode) {
                case 0:
                    errorMessage = context.getString(ResourceIds.StringIds.error_message_not_support);
                    break;
                case 1:
                    errorMessage = context.getString(ResourceIds.StringIds.error_message_server_error);
                    break;
                case 2:
                    errorMessage = context.getString(ResourceIds.StringIds.error_message_internal_error);
                    break;
                case 4:
                    errorMessage = context.getString(ResourceIds.StringIds.error_message_res_connect_error);
                    break;
                case 1002:
                    errorMessage = context.getString(ResourceIds.StringIds.error_message_recognize_no_result);
                    break;

                default:
                    break;
            }
        }
        return errorMessage;
    }
}
