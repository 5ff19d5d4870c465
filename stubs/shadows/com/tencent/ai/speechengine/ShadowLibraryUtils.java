package com.tencent.ai.speechengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the SDK's native libraries: the engine stand-in provides jtaisdk (online
 * recognition, semantics, TTS, account) and twakeup (wake-up); the offline packs (tvad, sword_asr,
 * t_vof, ttsof) are not installed, so their load fails as on a device without them and the SDK
 * takes its online paths.
 */
@Implements(className = "com.tencent.ai.sdk.utils.LibraryUtils")
public class ShadowLibraryUtils {

    @Implementation
    public static int loadLibrary(String library) {
        return "jtaisdk".equals(library) || "twakeup".equals(library) ? 0 : 10000;
    }
}
