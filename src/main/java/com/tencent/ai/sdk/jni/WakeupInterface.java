/*
 * Declares the native entry points for offline wakeup, loads the native library they rely on when
 * the class is initialized, and defines integer command and error codes along with a membership
 * test for the command codes. Each native method returns an int. The methods take a configuration
 * string, a user id with a sample rate, a chunk of audio bytes with its length, or nothing
 * (cancel).
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryUtils;

/**
 * 唤醒，提供离线唤醒相关接口
 */

public class WakeupInterface {

	/******************************** simple methods ********************************/
    public native int aisdkInitOfflineWakup(String configInfo);

    public native int aisdkStartOfflineWakup(String userId, int sampleRate);

    public native int aisdkInputOfflineWakeupAudioData(byte[] voiceData, int length);

    public native int aisdkCancelOfflineWakeup();

    /******************************** static variable ********************************/
    public static int AISDK_CMD_WAKEUP_RECO_START      = 7000;
    /**
     * RESULT is 7001 and ERROR is 7002. The error codes below also take 7000, 7001 and 7002, so
     * the same number can mean a command or an error, and context decides which.
     */
    public static int AISDK_CMD_WAKEUP_RECO_RESULT     = WakeupInterface.AISDK_CMD_WAKEUP_RECO_START + 1;
    public static int AISDK_CMD_WAKEUP_RECO_ERROR      = WakeupInterface.AISDK_CMD_WAKEUP_RECO_START + 2;

    public static int AISDK_ERROR_WAKEUP_RECO_FAILED = 7000 ;
    public static int AISDK_ERROR_WAKEUP_RECO_NOT_STARTED = AISDK_ERROR_WAKEUP_RECO_FAILED + 1;
    public static int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED = AISDK_ERROR_WAKEUP_RECO_NOT_STARTED + 1; //创建识别句柄失败

    /**
     * Compares against the current field values. With the starting values, only 7000, 7001 and
     * 7002 match, and 7003 returns false.
     */
    public static boolean cmd(int cmd) {
        return (cmd == AISDK_CMD_WAKEUP_RECO_START
                || cmd == AISDK_CMD_WAKEUP_RECO_RESULT
                || cmd == AISDK_CMD_WAKEUP_RECO_ERROR
        );
    }

    /******************************** load library ********************************/
    static {
        // Runs once, during class initialization, which happens before any instance exists, so the
        // library loads before any native method can be called.
        LibraryUtils.loadLibrary("twakeup");
    }
}
