/*
 * Checks, from Robolectric's captured log output alone, that the application's own start brought
 * the speech SDK up and that the layer reported its initialisation.
 */
package com.tencent.voice.service.layer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.sdk.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpeechLayerApiTest {

    /**
     * True when any entry under the tag has exactly this message; a message that only contains it
     * does not count.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** The app's own start (VoiceApplication.onCreate) started the SDK and the layer reported ready. */
    @Test
    public void theAppsStartStartsTheSdkAndInitReportsReady() {
        // The tag's whole log is the failure message, so a failed start shows what was logged
        // instead.
        assertTrue(ShadowLog.getLogsForTag("SpeechLayerApi").toString(), logged("SpeechLayerApi", "startUp ret=0"));
        assertEquals("YOUR_APP_KEY", AppConfig.getAppKey());
        assertTrue(logged("VoiceApplication", "onServiceInitSuccess in"));
    }
}
