/*
 * Drives a Motorola torch through the "hardware" service looked up by reflection. turnOn and
 * turnOff update FlashlightState and then call setFlashlightEnabled with true or false. If the
 * lookup or the call fails, setEnabled calls fallback.
 */
package com.tencent.qlauncher.flashlight;

import android.content.Context;
import android.os.IBinder;

import com.tencent.tms.state.flashlight.FlashlightState;

import java.lang.reflect.Method;

public class FlashLightMotolora extends FlashLight {

	private Object service = null;
	private Method getEnabledMethod = null;
	private Method setEnabledMethod = null;

	public FlashLightMotolora(Context context) {
		super(context);

		// Failures are swallowed, so service and the method fields may stay null. setEnabled then
		// fails and turns that into fallback.
		try {

			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);

			IBinder binder = (IBinder) getServiceMethod.invoke(null, "hardware");

			Class serviceClass = Class.forName("android.os.IHardwareService$Stub");
			Method asInterfaceMethod = serviceClass.getMethod("asInterface", IBinder.class);

			service = asInterfaceMethod.invoke(null, binder);

			serviceClass = service.getClass();
			getEnabledMethod = serviceClass.getMethod("getFlashlightEnabled", new Class[] {});
			setEnabledMethod = serviceClass.getMethod("setFlashlightEnabled", new Class[] { boolean.class });
		} catch (Exception e) {

		}
	}

	@Override
	public void turnOn() {
		super.turnOn();
		FlashlightState.getInstance().setOn(true);
        FlashlightState.getInstance().notifyChanged(context);
		setEnabled(true);
	}

	@Override
	public void turnOff() {
		super.turnOff();
		FlashlightState.getInstance().setOn(false);
        FlashlightState.getInstance().notifyChanged(context);
		setEnabled(false);
	}

	private void setEnabled(boolean enabled) {
		try {
			// The boolean is autoboxed for the reflective call on setFlashlightEnabled(boolean).
			setEnabledMethod.invoke(service, enabled);
		} catch (Exception e) {
			e.printStackTrace();

			fallback();
		}
	}
}
