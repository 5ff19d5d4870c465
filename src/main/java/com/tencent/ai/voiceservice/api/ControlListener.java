/*
 * Power-check and A2DP-connect callbacks; registerControlListener gives it to
 * HeadsetControlService at key 16.
 */
package com.tencent.ai.voiceservice.api;

public interface ControlListener {
    void onCheckPower();

    boolean onConnectA2dp();
}
