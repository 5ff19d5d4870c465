package com.tencent.voice.service.layer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.sdk.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeechLayerApiTest {

    @Test
    public void startUpStartsTheSdkAndInitReportsReady() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(0, SpeechLayerApi.getInstance().startUp(app, app.getPackageName()));
        assertEquals("YOUR_APP_KEY", AppConfig.getAppKey());

        final boolean[] initialized = {false};
        SpeechLayerApi.getInstance().init(app, new Handler(Looper.getMainLooper()), new InitCallback() {
            @Override
            public void onInitialized() {
                initialized[0] = true;
            }
        });
        assertTrue(initialized[0]);
    }
}
