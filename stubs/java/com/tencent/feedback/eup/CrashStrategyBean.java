package com.tencent.feedback.eup;

/**
 * Stand-in for the crash report SDK's upload limits (SDK not had).
 */
public class CrashStrategyBean {
    private int maxUploadNumGprs = 1;

    public void setMaxUploadNum_GPRS(int maxUploadNum) {
        this.maxUploadNumGprs = maxUploadNum;
    }

    public int getMaxUploadNum_GPRS() {
        return maxUploadNumGprs;
    }
}
