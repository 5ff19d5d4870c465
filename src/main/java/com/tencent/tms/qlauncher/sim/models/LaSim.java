/*
 * Maps a dual-SIM layout in which both the call log and SMS tag rows with a "sub_id" column, using
 * "0" and "1" for the two slots. Phone, SMS and telephony services come from the "phone_msim"
 * binder and from multi-SIM manager classes loaded by name. Each is cached after its first
 * successful lookup and shared by both slots. SIM state and identifiers are read by passing the
 * slot into reflective calls on the cached telephony manager.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class LaSim extends BaseSim {
	private IPhoneMsim phoneStub = null;
	private Object smsManager = null;
	private Object telephonyManager = null;

	public LaSim(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		// The same column name and the same zero-based values are used for both stores, so a slot
		// is tagged identically in call log and SMS rows.
		this.smsKey = "sub_id";
		this.callLogKey = "sub_id";
		this.smsSlotA = "0";
		this.callLogSlotA = "0";
		this.smsSlotB = "1";
		this.callLogSlotB = "1";
	}

	@Override
	public IPhoneMsim getPhoneService(int slot) {
		// A null result or thrown error leaves the field null, so lookups repeat until one
		// succeeds.
		if (phoneStub == null)
			try {
				phoneStub = IPhoneMsim.IPhoneMsimStub.asInterface(SimUtils
						.getServiceBinder("phone_msim"));
			} catch (Throwable localThrowable) {
				QRomLog.e("LaSim", localThrowable.toString());
			}
		return phoneStub;
	}

	@Override
	public Object getSmsService(int slot) {
		if (smsManager == null) {
			try {
				// Reflective static getDefault with no parameter types or arguments. A failure is
				// logged and retried on the next call.
				smsManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Exception e) {
				QRomLog.e("LaSim", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyManager == null) {
			try {
				// The slot is ignored here; one manager instance handles both slots through its
				// int-taking methods.
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Exception e) {
				QRomLog.e("LaSim", e.toString());
			}
		}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// Only a state of 5 counts as present; anything else, or any exception, gives
				// false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return status == 5;
			} catch (Exception e) {
				QRomLog.e("LaSim", e.toString());
			}
		}
		return false;
	}

	@Override
	public String getSimId(int slot) {
		String imei = null;
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// Null comes back if the manager is missing or the reflective call fails.
				imei = (String) SimUtils.invokeMethod(tManager, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("LaSim", e.toString());
			}
		}
		return imei;
	}

	@Override
	public String getSubscriberId(int slot) {
		String sid = null;
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				sid = (String) SimUtils.invokeMethod(tManager,
						"getSubscriberId", new Class[] { Integer.TYPE },
						new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("LaSim", e.toString());
			}
		}
		return sid;
	}
}
