/*
 * Base class for torch back ends. create picks a subclass by index. Each instance holds a full
 * wake lock from turnOn until turnOff or fallback, so the device stays awake while the light is
 * on. fallback marks the shared FlashlightState off, shows a not-supported toast, releases the
 * lock and stops FlashService.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.tencent.tms.state.flashlight.FlashlightState;
import com.tencent.tms.util.DrawableLoader;

public abstract class FlashLight {

	/**
	 * Index 1 gives the camera back end, 2 the Motolora one and 3 the Htc one. Any other value
	 * returns null.
	 */
	public static FlashLight create(Context context, int index) {
		FlashLight result = null;

		switch (index) {
		case 1:
			result = new FlashLightCamera(context);
			break;

		case 2:
			result = new FlashLightMotolora(context);
			break;

		case 3:
			result = new FlashLightHtc(context);
			break;

		}

		return result;
	}

	Context context;

	private PowerManager.WakeLock wakeLock = null;

	public FlashLight(Context context) {
		this.context = context;
	}

	public void turnOn() {
		// 电源管理器，用于保持CPU Awake.
		acquireWakeLock();
	}

	public void turnOff() {
		releaseWakeLock();
	}

	protected void fallback() {
		FlashlightState.getInstance().setOn(false);
        FlashlightState.getInstance().notifyChanged(context);
		// 提示不支持该功能
		Toast.makeText(context,
				DrawableLoader.getString(context, "not_support_flashlight"), Toast.LENGTH_SHORT).show();
		releaseWakeLock();
		Intent intent = new Intent(context, FlashService.class);
		context.stopService(intent);
	}

	private void acquireWakeLock() {
		// The null check means repeated turnOn calls hold only one lock. releaseWakeLock nulls the
		// field, so another turnOn can acquire a fresh one.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// 灯亮着禁止休眠
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
