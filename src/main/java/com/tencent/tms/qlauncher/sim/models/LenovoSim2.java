/*
 * Maps a dual-SIM layout that tags call log rows with "sim_slot_type" and SMS rows with "sub_id",
 * using zero-based slots in both. For models matching one name check, the call log switches to
 * "sub_id". Services come from the "phone_msim" binder and from multi-SIM manager classes loaded
 * by name. Each is cached once found and shared by both slots. Per-slot data comes from reflective
 * calls that take the slot as an int.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class LenovoSim2 extends BaseSim {
	private IPhoneMsim phoneStub = null;
	private Object smsManager = null;
	private Object telephonyManager = null;

	public LenovoSim2(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		this.callLogKey = "sim_slot_type";
		this.smsKey = "sub_id";
		this.smsSlotA = "0";
		this.callLogSlotA = "0";
		this.smsSlotB = "1";
		this.callLogSlotB = "1";
		// When the lowercased model string contains the checked substring, call log rows are
		// matched on "sub_id" instead. Slot values stay "0" and "1" either way.
		String nodel = SimUtils.getModel();
		if (nodel.toLowerCase().indexOf("a660e") > -1)
			this.callLogKey = "sub_id";
	}

	@Override
	public IPhoneMsim getPhoneService(int slot) {
		if (phoneStub == null)
			try {
				// A failed lookup keeps the field null, so later calls retry.
				phoneStub = IPhoneMsim.IPhoneMsimStub.asInterface(SimUtils
						.getServiceBinder("phone_msim"));
			} catch (Throwable localThrowable) {
				QRomLog.e("LenovoSim2", localThrowable.toString());
			}
		return phoneStub;
	}

	@Override
	public Object getSmsService(int slot) {
		if (smsManager == null) {
			try {
				// Static no-argument getDefault is reached by reflection. A missing class is
				// logged and leaves the field null.
				smsManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Exception e) {
				QRomLog.e("LenovoSim2", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyManager == null) {
			try {
				// The single manager returned here serves both slots, because each query below
				// passes the slot explicitly.
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Exception e) {
				QRomLog.e("LenovoSim2", e.toString());
			}
		}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// Only 5 counts as present; any failure returns false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return status == 5;
			} catch (Exception e) {
				QRomLog.e("LenovoSim2", e.toString());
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
				// Null results from a missing manager or a failed call are returned as-is.
				imei = (String) SimUtils.invokeMethod(tManager, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("LenovoSim2", e.toString());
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
				QRomLog.e("LenovoSim2", e.toString());
			}
		}
		return sid;
	}
}
