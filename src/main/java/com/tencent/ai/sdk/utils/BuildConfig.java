package com.tencent.ai.sdk.utils;

import com.tencent.ai.sdk.control.SpeechManager;

public class BuildConfig {
    static final String ANDROID_VERSION = "2.1.180420";
    public static final boolean DEBUG_MODEL = false;

    public static String getVersion() {
        return "android_"+ANDROID_VERSION+"--linux_"+ SpeechManager.getInstance().getLinuxVersion();
    }
}
