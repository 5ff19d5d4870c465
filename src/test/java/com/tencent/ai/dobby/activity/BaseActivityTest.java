/*
 * Builds two minimal screens on the main layout, one a BaseActivity and one a DeviceBaseActivity,
 * and sends the exit broadcasts from the plain one. exit_device_bind must finish only the
 * DeviceBaseActivity, and exit_app must then finish the plain screen.
 */
package com.tencent.ai.dobby.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.ai.dobby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The broadcasts that end the binding flow and the app close the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Empty view setup, so the test exercises only the broadcast handling that the base classes
     * bring.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected int setLayoutId() {
            return R.layout.main_activity_ding_dang_main;
        }

        @Override
        protected void initViews() {
        }
    }

    public static class BindingScreen extends DeviceBaseActivity {
        @Override
        protected int setLayoutId() {
            return R.layout.main_activity_ding_dang_main;
        }

        @Override
        protected void initViews() {
        }
    }

    @Test
    public void exitDeviceBindClosesOnlyBindingScreens() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        BindingScreen binding = Robolectric.setupActivity(BindingScreen.class);
        screen.sendBroadcast(new Intent("exit_device_bind"));
        // Broadcasts reach their receivers through the main looper, so it is idled before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binding.isFinishing());
        assertFalse(screen.isFinishing());

        // exit_app is sent second, so the plain screen can first be seen to survive
        // exit_device_bind.
        screen.sendBroadcast(new Intent("exit_app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
