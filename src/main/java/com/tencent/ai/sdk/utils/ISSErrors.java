/*
 * Integer result codes shared as return values. 0 means success; the others fall into negative
 * failures, small engine codes, 10000-range call and parameter errors, 20000-range session and
 * binding errors, and 21000-range TTS player states.
 */
package com.tencent.ai.sdk.utils;

public interface ISSErrors {
    int INVALID_SESSION = 20000;
    int REMOTE_EXCEPTION = 20001;
    int BIND_FAILED = 20002;
    int ISS_SUCCESS = 0;
    int ISS_ERROR_FAIL = -1;
    int ISS_ERROR_EXCEPTION = -2;
    int ISS_ERROR_UNKNOWN_ERROR = 1;
    /**
     * Distinct from ISS_ERROR_NOT_INIT (10111), which is the code TvwSolution returns before init.
     */
    int ISS_ERROR_NOT_INITIALIZED = 2;
    int ISS_ERROR_INTERNAL_ERROR = 3;
    int ISS_ERROR_VOICE_TIMEOUT = 4;
    int ISS_ERROR_NETWORK_FAIL = 5;
    int ISS_ERROR_NETWORK_RESPONSE_FAIL = 6;
    int ISS_ERROR_NETWORK_TIMEOUT = 7;
    int ISS_ERROR_COMMON_PARAM_INVALID = 9;
    int ISS_ERROR_COMMOM_SERVICE_RESP = 10;
    int ISS_ERROR_INVALID_CALL = 10000;
    int ISS_ERROR_INVALID_JSON_FMT = 10001;
    int ISS_ERROR_INVALID_JSON_INFO = 10002;
    int ISS_ERROR_FILE_NOT_FOUND = 10102;
    int ISS_ERROR_ACCESS = 10105;
    int ISS_ERROR_INVALID_PARA = 10106;
    int ISS_ERROR_NOT_INIT = 10111;
    int ISS_ERROR_ALREADY_EXIST = 10121;
    int ISS_ERROR_OUT_OF_MEMORY = 10101;
    int ISS_ERROR_INIT_SDCARD_UNAVAILABLE = 10103;
    int ISS_ERROR_MSG_PARAM_ERROR = 10303;
    int ISS_ERROR_SERVICE_ERROR = 10304;
    int TTS_PLAYER_SUCCESS = 21000;
    int TTS_PLAYER_UNINIT = 21004;
    int TTS_PLAYER_INITED_NOTSTART = 21005;
}
