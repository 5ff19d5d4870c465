package com.tencent.voice.service.layer.error;

import android.os.Bundle;

/**
 * 说明:错误处理定义
 */

public interface ErrorHandler {
    /**
     * 各个服务可以自定义自己的错误码的处理，返回错误码对应的错误信息，
     * 如果自定义的errorhandler没有处理某个错误码，则会有默认处理
     * @param errorCode 错误码
     * @param des 描述
     * @param extra 附带的bundle信息，处理错误需要的信息可以统一通过extra传递
     * @return 错误对应的错误信息
     */
    String handleError(int errorCode, String des, Bundle extra);
}
