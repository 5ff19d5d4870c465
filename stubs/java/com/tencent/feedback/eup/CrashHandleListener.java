package com.tencent.feedback.eup;

/**
 * Stand-in for the crash report SDK's callback (SDK not had): what the app adds to a crash record.
 */
public interface CrashHandleListener {
    byte[] getCrashExtraData(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime);

    String getCrashExtraMessage(boolean isNativeCrash, String crashType, String crashAddress, String crashStack, int nativeSiCode, long crashTime);

    void onCrashHandleStart(boolean isNativeCrash);

    boolean onCrashHandleEnd(boolean isNativeCrash);

    boolean onCrashSaving(boolean isNativeCrash, String crashType, String crashMsg, String crashStack, int nativeSiCode, long crashTime, String userId, String deviceId, String crashUuid);
}
