package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK (a cloud service that can't be had here): result codes. */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NETWORK_TIMEOUT = 10114;
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_NO_NETWORK = 20001;
    public static final int ERROR_AUDIO_RECORD = 20006;
}
