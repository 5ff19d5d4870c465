/*
 * Serves both SIM slots from shared multi-SIM objects: an IPhoneMsim binder from "phone_msim", and
 * MSimSmsManager and MSimTelephonyManager instances from their static getDefault methods. The slot
 * number never picks the object. It is passed as the int argument to getSimState, getDeviceId and
 * getSubscriberId, called by name on the telephony manager. Each handle is cached once fetched,
 * and a fetch that throws leaves it null so the next call tries again.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class ZTESimV2 extends BaseSim {

	private IPhoneMsim phoneService;

	private Object smsManager;
	private Object telephonyManager;

	public ZTESimV2(Context context) {
		super(context);
		phoneService = null;
		smsManager = null;
		telephonyManager = null;
	}

	@Override
	protected void setupKeys() {
		// SMS slot values start at 0, while call log slot values start at 1.
		callLogKey = "mode_id";
		smsKey = "sub_id";
		callLogSlotA = "1";
		callLogSlotB = "2";
		smsSlotA = "0";
		smsSlotB = "1";
	}

	@Override
	public IPhoneMsim getPhoneService(int sim) {
		if (phoneService == null)
			try {
				phoneService = com.tencent.tms.internal.telephony.IPhoneMsim.IPhoneMsimStub
						.asInterface(SimUtils
								.getServiceBinder("phone_msim"));
			} catch (Throwable e) {
				QRomLog.e("ZTESimV2", e.toString());
			}
		return phoneService;
	}

	@Override
	public Object getSmsService(int sim) {
		if (smsManager == null) {
			try {
				smsManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,null);
			} catch (Exception e) {
				QRomLog.e("ZTESimV2", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int sim) {
		if (telephonyManager == null) {
			try {
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null,null);
			} catch (Exception e) {
				QRomLog.e("ZTESimV2", e.toString());
			}
		}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int sim) {
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				// 5 is SIM_STATE_READY. A null or non-Integer result throws inside the try and
				// ends as false, as does a missing manager.
				return ((Integer) SimUtils.invokeMethod(tm, "getSimState",
						new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) })).intValue() == 5;
			} catch (Exception e) {
				QRomLog.e("ZTESimV2", e.toString());
			}
		return false;
	}

	@Override
	public String getSimId(int sim) {
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				// Returns null when the manager is missing or the by-name call throws.
				return (String) SimUtils.invokeMethod(tm, "getDeviceId",
						new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) });
			} catch (Exception e) {
				QRomLog.e("ZTESimV2", e.toString());
			}
		return null;
	}

	@Override
	public String getSubscriberId(int sim) {
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				return (String) SimUtils.invokeMethod(tm, "getSubscriberId",
						new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) });
			} catch (Exception e) {
				QRomLog.e("ZTESimV2", e.toString());
			}
		return null;
	}

}
