package com.tencent.ai.tvsdevice.info;

/**
 * The speaker's answer to getStatus; the setup flow reads its uuid.
 */
public class ProductInfo {

    /**
     * Null until filled from the speaker's answer.
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
