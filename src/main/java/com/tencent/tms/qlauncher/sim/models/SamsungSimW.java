/*
 * Backs both SIM slots with single shared objects: a phone binder from the "phone_msim" service,
 * and MSimSmsManager and MSimTelephonyManager instances from their static getDefault methods.
 * Because one object serves both slots, the sim argument plays no part in fetching. Instead it is
 * passed as the int argument to getSimState, getDeviceId and getSubscriberId, which are called by
 * name. Each handle is cached once fetched. A fetch that throws leaves its field null, so the next
 * call tries again.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class SamsungSimW extends BaseSim {

	private IPhone phoneService;

	private Object smsManager;
	private Object telephonyManager;

	public SamsungSimW(Context context) {
		super(context);
		phoneService = null;
		smsManager = null;
		telephonyManager = null;
	}

	@Override
	protected void setupKeys() {
		// Call log and SMS share one column name and the slot values 0 and 1.
		smsKey = "sim_id";
		callLogKey = "sim_id";
		smsSlotA = "0";
		callLogSlotA = "0";
		smsSlotB = "1";
		callLogSlotB = "1";
	}

	@Override
	public IPhone getPhoneService(int sim) {
		if (phoneService == null)
			try {
				phoneService = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils
								.getServiceBinder("phone_msim"));
			} catch (Throwable e) {
				QRomLog.e("SamsungSimW", e.toString());
			}
		return phoneService;
	}

	@Override
	public Object getSmsService(int sim) {
		if (smsManager == null)
			try {
				smsManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault",
						null,null);
			} catch (Exception e) {
				QRomLog.e("SamsungSimW", e.toString());
			}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int sim) {
		if (telephonyManager == null)
			try {
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null,null);
			} catch (Exception e) {
				QRomLog.e("SamsungSimW", e.toString());
			}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int sim) {
		boolean hasSim = false;
		// Any exception from the by-name call is logged and reported as no SIM. This includes a
		// null result failing at intValue or a non-Integer result failing the cast.
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				int simState = ((Integer) SimUtils.invokeMethod(tm,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) })).intValue();
				hasSim = simState == 5;
			} catch (Exception e) {
				QRomLog.e("SamsungSimW", e.toString());
			}
		return hasSim;
	}

	@Override
	public String getSimId(int sim) {
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				// Returns null both when the manager is missing and when the call throws.
				return (String) SimUtils.invokeMethod(tm, "getDeviceId",
						new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) });
			} catch (Exception e) {
				QRomLog.e("SamsungSimW", e.toString());
			}
		return null;
	}

	@Override
	public String getSubscriberId(int sim) {
		// Same pattern as getSimId: the slot goes in as the int argument, and null stands for
		// either a missing manager or a failed call.
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				return (String) SimUtils.invokeMethod(tm, "getSubscriberId",
						new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) });
			} catch (Exception e) {
				QRomLog.e("SamsungSimW", e.toString());
			}
		return null;
	}

}
