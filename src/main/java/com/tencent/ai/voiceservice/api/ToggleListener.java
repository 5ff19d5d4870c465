/*
 * Toggle requests and timeouts per app key; registerToggleListener gives it to SrService at key 1.
 */
package com.tencent.ai.voiceservice.api;

public interface ToggleListener {
    void onTimeout(long appKey);

    boolean handleToggle(long appKey, boolean toggle);
}
