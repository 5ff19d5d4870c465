package com.tencent.beacon.upload;

/**
 * Stand-in for the beacon statistics SDK's upload callback (SDK not had).
 */
public interface UploadHandleListener {
    void onUploadEnd(int requestKey, int responseCode, long cost, long totalTraffic, boolean result, String msg);
}
