/*
 * Maps a dual-SIM layout that tags call log rows with "subscription" and SMS rows with "sub_id",
 * using "0" and "1" for the slots. Its phone, SMS and telephony services come from the
 * "phone_msim" binder and from multi-SIM manager classes loaded by name. Each is cached after its
 * first successful lookup and shared by both slots. Per-slot SIM state and identifiers come from
 * reflective calls that take the slot as an int.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class MSimSim extends BaseSim {
	private IPhoneMsim phoneStub = null;
	private Object smsManager = null;
	private Object telephonyManager = null;

	public MSimSim(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		// The call log and SMS use different column names but the same zero-based slot values.
		this.callLogKey = "subscription";
		this.smsKey = "sub_id";
		this.smsSlotA = "0";
		this.callLogSlotA = "0";
		this.smsSlotB = "1";
		this.callLogSlotB = "1";
	}

	@Override
	public IPhoneMsim getPhoneService(int slot) {
		// A null or failed lookup is retried on the next call, because the field stays null.
		if (phoneStub == null)
			try {
				phoneStub = IPhoneMsim.IPhoneMsimStub.asInterface(SimUtils
						.getServiceBinder("phone_msim"));
			} catch (Throwable localThrowable) {
				QRomLog.e("MSimSim", localThrowable.toString());
			}
		return phoneStub;
	}

	@Override
	public Object getSmsService(int slot) {
		if (smsManager == null) {
			try {
				// Calls the static getDefault with no arguments by reflection. A failure is logged
				// and leaves the cache empty.
				smsManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Exception e) {
				QRomLog.e("MSimSim", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyManager == null) {
			try {
				// The slot parameter is unused here; one manager is shared by both slots.
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Exception e) {
				QRomLog.e("MSimSim", e.toString());
			}
		}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// Only a returned state of 5 counts as a present SIM; exceptions give false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return status == 5;
			} catch (Exception e) {
				QRomLog.e("MSimSim", e.toString());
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
				// The result is null when the manager is missing or the reflective call throws.
				imei = (String) SimUtils.invokeMethod(tManager, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("MSimSim", e.toString());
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
				QRomLog.e("MSimSim", e.toString());
			}
		}
		return sid;
	}
}
