/*
 * Uses one object of each kind for both SIM slots: an IPhone binder from "phone", an ISms binder
 * from "isms", and the TelephonyManager from the static getDefault method called by name. The sim
 * argument does not choose among them; for SIM queries it is passed as the int argument to
 * getSimState, getDeviceId and getSubscriberId, invoked by name. Each handle is cached after a
 * successful fetch, and a fetch that throws is retried on the next call.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class ZTESimW2 extends BaseSim {

	private IPhone phoneService;
	private Object ismsService;
	private Object telephonyManager;

	public ZTESimW2(Context context) {
		super(context);
		phoneService = null;
		ismsService = null;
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
	public IPhone getPhoneService(int sim) {
		if (phoneService == null)
			try {
				phoneService = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone"));
			} catch (Throwable e) {
				QRomLog.e("ZTESimW2", e.toString());
			}
		return phoneService;
	}

	@Override
	public Object getSmsService(int sim) {
		if (ismsService == null)
			try {
				// Only the "isms" service is looked up, so both slots receive the same binder.
				ismsService = com.tencent.tms.internal.telephony.ISms.ISmsStub
						.asInterface(SimUtils.getServiceBinder("isms"));
			} catch (Throwable e) {
				QRomLog.e("ZTESimW2", e.toString());
			}
		return ismsService;
	}

	@Override
	public Object getTelephonyService(int sim) {
		if (telephonyManager == null)
			try {
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.TelephonyManager", "getDefault",
						null,null);
			} catch (Exception e) {
				QRomLog.e("ZTESimW2", e.toString());
			}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int sim) {
		boolean hasSim = false;
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				// The parameter type is given as Integer.TYPE, so the int-taking getSimState
				// overload is the one called. A null result fails at intValue, and that is caught
				// like any other exception.
				int simState = ((Integer) SimUtils.invokeMethod(tm,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) })).intValue();
				hasSim = simState == 5;
			} catch (Exception e) {
				QRomLog.e("ZTESimW2", e.toString());
			}
		return hasSim;
	}

	@Override
	public String getSimId(int sim) {
		Object tm = getTelephonyService(sim);
		if (tm != null)
			try {
				// Null covers both a missing manager and a call that throws.
				return (String) SimUtils.invokeMethod(tm, "getDeviceId",
						new Class[] { Integer.TYPE },
						new Object[] { Integer.valueOf(sim) });
			} catch (Exception e) {
				QRomLog.e("ZTESimW2", e.toString());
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
				QRomLog.e("ZTESimW2", e.toString());
			}
		return null;
	}

}
