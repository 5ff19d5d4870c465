/*
 * Sends a "run_sys_settings" answer for the Wi-Fi list page and waits for the Wi-Fi settings
 * activity to launch, after the phone helper has started the app.
 */
package com.tencent.voice.service.layer.phone;

import static com.tencent.voice.service.layer.phone.AppScenesTest.appAnswer;
import static com.tencent.voice.service.layer.phone.PhoneJobsTest.slot;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app scenes open a system settings page. Not in AppScenesTest: the contact list is made once
 * per process and watches the first test's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsSceneTest {

    private final PhoneJobsTest phone = new PhoneJobsTest();

    @Before
    public void startApp() {
        phone.startApp();
    }

    @Test
    public void systemSettingsPageOpens() throws Exception {
        appAnswer("run_sys_settings", slot("sys_setting_pages", "Wifi列表设置"));
        // No assertion follows: the test passes once awaitActivity returns for the Wi-Fi settings
        // action.
        phone.awaitActivity(Settings.ACTION_WIFI_SETTINGS);
    }
}
