/*
 * Checks that the flashlight service turns the camera's torch on after it starts and off when it
 * is destroyed, and refuses to run on a camera with no torch mode. Each test first sets the
 * camera's supported flash modes, then builds the service and runs the main looper for 500 ms. It
 * then checks the flash mode the camera reports and the last flashlight-changed broadcast. It also
 * checks the toast and the stop request the service issues when the camera has no torch.
 */
package com.tencent.qlauncher.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;


import com.tencent.ai.dobby.R;
import com.tencent.tms.state.flashlight.FlashlightState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashServiceTest {

    /** Sets the flash modes the phone's camera offers and hands the camera back for reading. */
    private static Camera cameraWithFlashModes(String... modes) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The modes are set on the shadow of a parameters copy, so setParameters must store them
        // back for later reads of this camera to see them.
        shadowOf(parameters).setSupportedFlashModes(modes);
        camera.setParameters(parameters);
        return camera;
    }

    /**
     * Scans every broadcast sent so far and keeps the on/off extra of the last flashlight-changed
     * one, so a later report overrides an earlier one. It returns null when none was sent, which
     * lets assertEquals(Boolean.FALSE, ...) tell "reported off" from "never reported". A missing
     * extra reads as false.
     */
    private static Boolean lastReportedOn() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Boolean on = null;
        for (Intent intent : sent) {
            if (FlashlightState.ACTION_FLASHLIGHT_CHANGED.equals(intent.getAction())) {
                on = intent.getBooleanExtra(FlashlightState.EXTRA_ON, false);
            }
        }
        return on;
    }

    @Test
    public void serviceTurnsTheTorchOnThenOffWhenStopped() {
        Camera camera = cameraWithFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH);

        ServiceController<FlashService> service = Robolectric.buildService(FlashService.class).create();
        // Runs main-looper tasks due within the next 500 ms, so the torch may be switched on by a
        // delayed post rather than by create itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(Boolean.TRUE, lastReportedOn());

        // No idling follows destroy, so the torch must already be off and the off report sent by
        // the time destroy returns.
        service.destroy();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(Boolean.FALSE, lastReportedOn());
    }

    @Test
    public void serviceStoppedBeforeTheCameraOpensLeavesTheTorchOff() {
        Camera camera = cameraWithFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);

        // Destroyed before any idling, so a delayed camera open is still pending; the idling after
        // it lets such a task run to show it no longer lights the torch.
        Robolectric.buildService(FlashService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Not-equals rather than equals OFF, since the mode may be off or never set here.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(Boolean.FALSE, lastReportedOn());
    }

    @Test
    public void cameraWithoutFlashTellsTheUserAndStopsTheService() {
        // Only OFF is offered, with no TORCH mode, which the service treats as a camera without
        // flash.
        cameraWithFlashModes(Camera.Parameters.FLASH_MODE_OFF);

        ServiceController<FlashService> service = Robolectric.buildService(FlashService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.not_support_flashlight), ShadowToast.getTextOfLatestToast());
        // The next stopped service is this one, showing the service asked to stop itself.
        assertEquals(FlashService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Boolean.FALSE, lastReportedOn());
    }
}
