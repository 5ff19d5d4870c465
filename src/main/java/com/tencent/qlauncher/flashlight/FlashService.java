/*
 * Started service that owns one FlashLight for its lifetime. onCreate picks the back end from
 * device flags, turns it on and schedules message 0 after 300000 ms (five minutes). Handling that
 * message stops the service. onDestroy cancels the message and turns the light off.
 */
package com.tencent.qlauncher.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.tencent.tms.util.DeviceUtil;

public class FlashService extends Service implements Handler.Callback {

	private Handler handler;

	public FlashLight flashLight;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new Handler(Looper.getMainLooper(), this);

		if (DeviceUtil.isMotorola || DeviceUtil.isMotorolaOther) {
			flashLight = FlashLight.create(this, 2);
		} else if (DeviceUtil.isHtc) {
			flashLight = FlashLight.create(this, 3);
		} else {
			flashLight = FlashLight.create(this, 1);
		}

		flashLight.turnOn();

		handler.sendEmptyMessageDelayed(0, 300000);
	}

	@Override
	public void onDestroy() {
		// Removing message 0 first keeps a pending timeout from calling stopSelf after teardown.
		handler.removeMessages(0);
		flashLight.turnOff();
		flashLight = null;
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		stopSelf();
		return true;
	}
}
