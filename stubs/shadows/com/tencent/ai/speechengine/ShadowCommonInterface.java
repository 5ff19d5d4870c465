/*
 * Routes common SDK calls onto SpeechEngine's shared state: setCallback stores the callback
 * answers go through, config and QUA calls use its map, and the rest return fixed values.
 */
package com.tencent.ai.speechengine;

import com.tencent.ai.sdk.jni.TVSCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for jtaisdk's common part: init, the callback through which every answer comes back,
 * and the config store (GUID and QUA are read back from it).
 */
@Implements(className = "com.tencent.ai.sdk.jni.CommonInterface")
public class ShadowCommonInterface {

    @Implementation
    protected String aisdkGetVersion() {
        return "stand-in";
    }

    @Implementation
    protected int setCallback(TVSCallBack callBack) {
        synchronized (SpeechEngine.class) {
            SpeechEngine.callback = callBack;
        }
        return 0;
    }

    @Implementation
    protected int aisdkInit(String model, String guid, String channel, String bundleId) {
        return 0;
    }

    @Implementation
    protected String aisdkGetConfig(int key) {
        synchronized (SpeechEngine.class) {
            return SpeechEngine.config.get(key);
        }
    }

    @Implementation
    protected int aisdkSetConfig(int key, String value) {
        synchronized (SpeechEngine.class) {
            SpeechEngine.config.put(key, value);
        }
        return 0;
    }

    @Implementation
    protected void aisdkSetQUA(String model, String osVersion, String channel,
            String protocolVersion, String sdkVersion, String guid) {
        synchronized (SpeechEngine.class) {
            SpeechEngine.config.put(16, model + "_" + osVersion + "_" + channel + "_" + protocolVersion);
        }
    }

    @Implementation
    protected int aisdkSetRspVersion(int version) {
        return 0;
    }

    @Implementation
    protected int aisdkSetChannel(String channel) {
        return 0;
    }

    @Implementation
    protected int aisdkRelease() {
        return 0;
    }
}
