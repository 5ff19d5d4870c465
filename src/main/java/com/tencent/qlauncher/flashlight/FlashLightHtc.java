/*
 * Drives an Htc torch through a hardware service looked up by reflection. turnOn and turnOff
 * update FlashlightState, then set brightness 1 or 0.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.os.IBinder;

import com.tencent.tms.state.flashlight.FlashlightState;

import java.lang.reflect.Method;

public class FlashLightHtc extends FlashLight {

	private Object service = null;
	private Method setBrightnessMethod = null;

	public FlashLightHtc(Context context) {
		super(context);

		// If any reflective lookup fails, service and setBrightnessMethod stay null. The later
		// invoke then throws, and setBrightness catches that and calls fallback.
		try {
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);

			Object binder = getServiceMethod.invoke(null, "htchardware");

			Class serviceClass = Class.forName("android.os.IHtcHardwareService$Stub");
			Method asInterfaceMethod = serviceClass.getMethod("asInterface", IBinder.class);

			service = asInterfaceMethod.invoke(null, binder);

			setBrightnessMethod = service.getClass().getMethod("setFlashlightBrightness",
					new Class[] { int.class });
		} catch (Exception e) {
		}
	}

	@Override
	public void turnOn() {
		super.turnOn();
		FlashlightState.getInstance().setOn(true);
        FlashlightState.getInstance().notifyChanged(context);
		setBrightness(1);
	}

	@Override
	public void turnOff() {
		super.turnOff();
		FlashlightState.getInstance().setOn(false);
        FlashlightState.getInstance().notifyChanged(context);
		setBrightness(0);
	}

	private void setBrightness(int brightness) {
		try {
			// Any failure here, including a null method from a failed lookup, is logged and leads
			// to fallback.
			setBrightnessMethod.invoke(service, brightness);
		} catch (Exception e) {
			e.printStackTrace();

			fallback();
		}
	}
}
