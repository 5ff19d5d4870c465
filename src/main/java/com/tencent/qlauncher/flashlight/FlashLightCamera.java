/*
 * Lights the torch through the camera flash. turnOn builds a SurfaceView, sometimes placed in a
 * 1x1 overlay window, and schedules run on the main looper after 500 ms. run waits until the
 * surface exists, then calls surfaceCreated. surfaceCreated marks FlashlightState on and opens the
 * camera on that same handler. It picks a torch or on flash mode and starts the preview before or
 * after setting the mode, depending on DeviceCompat. Any failure there calls fallback. turnOff
 * clears the flash mode, stops and releases the camera, and detaches the overlay.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tencent.tms.compat.DeviceCompat;
import com.tencent.tms.state.flashlight.FlashlightState;
import com.tencent.tms.util.DeviceUtil;

import java.util.Collection;

public class FlashLightCamera extends FlashLight implements Camera.AutoFocusCallback, SurfaceHolder.Callback,
		Runnable {

	private SurfaceView preview;
	private Camera camera;
	private Handler handler;
	private WindowManager windowManager;

	public FlashLightCamera(Context context) {
		super(context);
	}

	@Override
	public void run() {
		// While the holder is still being created, run polls again every 500 ms instead of opening
		// the camera too early.
		if (preview.getHolder().isCreating()) {
			handler.postDelayed(this, 500);
			return;
		}
		surfaceCreated(preview.getHolder());
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Cancels any pending poll, so run does not call this method a second time once the
		// holder's own callback has fired.
		handler.removeCallbacks(this);
		FlashlightState.getInstance().setOn(true);
        FlashlightState.getInstance().notifyChanged(context);
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					camera = Camera.open();
					if (camera != null) {

						if (!DeviceCompat.startPreviewAfterFlashMode) {
							camera.setPreviewDisplay(preview.getHolder());
							camera.startPreview();
						}

						Camera.Parameters parameters = camera.getParameters();
						// Torch is preferred over on. If neither is listed, or the list is null,
						// flashMode is null and the light falls back.
						String flashMode = firstSupported(parameters.getSupportedFlashModes(),
								Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);
						if (flashMode != null) {

							if (DeviceUtil.forceFlashModeOn) {
								// When forceFlashModeOn is set, the raw "flash-mode" key is
								// written as "on" instead of the chosen mode.
								parameters.set("flash-mode", "on");
							} else {
								parameters.setFlashMode(flashMode);
							}

							camera.setParameters(parameters);

							if (DeviceCompat.startPreviewAfterFlashMode) {
								camera.setPreviewDisplay(preview.getHolder());
								camera.startPreview();
							}
						} else {
							fallback();
						}
					} else {
						fallback();
					}
				} catch (Exception e) {
					e.printStackTrace();
					fallback();
				}
			}
		});
	}

	/**
	 * determine the first supported mode.
	 * 
	 * @param supported
	 * @param modes
	 *            in the order of priority.
	 */
	private static String firstSupported(Collection<String> supported, String... modes) {
		// Returns the first entry of modes found in supported, so argument order sets priority. A
		// null supported list returns null.
		if (supported != null) {
			for (String mode : modes) {
				if (supported.contains(mode))
					return mode;
			}
		}
		return null;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void turnOff() {
		super.turnOff();
		FlashlightState.getInstance().setOn(false);
        FlashlightState.getInstance().notifyChanged(context);
		if (handler != null) {
			handler.removeCallbacks(this);
		}
		if (camera != null) {

			// Errors while switching the flash off are only logged, so the camera is still
			// released below.
			try {
				// 关闭闪光灯
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				// Turn off preview
				camera.stopPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				camera.release();
			} catch (Exception e) {
			}
			camera = null;
			handler.removeCallbacks(this);
			handler = null;
		}

		// The parent check skips removeView when the preview was never added, which happens when
		// needsOverlayWindow is false.
		if (windowManager != null && preview != null && preview.getParent() != null) {
			windowManager.removeView(preview);
		}
		preview = null;
	}

	@Override
	public void turnOn() {
		super.turnOn();
		try {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}

			if (preview == null) {
				preview = new SurfaceView(context);
				preview.getHolder().addCallback(this);
				if (!DeviceCompat.skipSurfaceType)
					preview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			// The overlay is 1x1 at (-10, -10), not focusable and not touchable. It gives the
			// camera a live preview surface without showing anything on screen.
			if (windowManager == null && DeviceCompat.needsOverlayWindow) {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				LayoutParams params = new LayoutParams(1, 1, -10, -10,
						LayoutParams.TYPE_SYSTEM_OVERLAY, LayoutParams.FLAG_NOT_FOCUSABLE
								| LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;

				windowManager.addView(preview, params);
				preview.setZOrderOnTop(true);
			}

			// Exceptions thrown while setting up the view or overlay are swallowed. If that
			// happens, the wake lock from super.turnOn stays held until turnOff.
			handler.postDelayed(this, 500);
		} catch (Exception e) {

		}
	}
}
