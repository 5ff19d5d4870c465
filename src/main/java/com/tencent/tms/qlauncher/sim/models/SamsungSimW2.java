/*
 * Maps SIM slots 0 and 1 to the system services "phone1" and "phone2" for both phone binders and
 * TelephonyManagers, and to "isms"/"isms2" for SMS binders. Each kind of handle is fetched once
 * into a two-element array indexed by slot number and reused. hasSim, getSimId and getSubscriberId
 * query the per-slot manager directly. The SMS pair uses "isms" with no 1 suffix for slot 0,
 * unlike the phone services.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class SamsungSimW2 extends BaseSim {
	private IPhone[] phoneServices;
	private ISms[] ismsServices;
	private TelephonyManager telephonyManagers[];

	@Override
	public Object getSmsService(int sim) {
		return getIsmsService(sim);
	}

	@Override
	public Object getTelephonyService(int sim) {
		return getTelephonyManagerForSlot(sim);
	}

	public SamsungSimW2(Context context) {
		super(context);
		phoneServices = null;
		ismsServices = null;
		telephonyManagers = null;
	}

	@Override
	protected void setupKeys() {
		// Call log and SMS share the "sim_id" column and the slot values 0 and 1.
		smsKey = "sim_id";
		callLogKey = "sim_id";
		smsSlotA = "0";
		callLogSlotA = "0";
		smsSlotB = "1";
		callLogSlotB = "1";
	}

	@Override
	public IPhone getPhoneService(int sim) {
		// If a lookup throws, the array keeps the entries filled so far and is not rebuilt on
		// later calls.
		if (phoneServices == null)
			try {
				phoneServices = new IPhone[2];
				phoneServices[0] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone1"));
				phoneServices[1] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone2"));
			} catch (Throwable e) {
				QRomLog.e("SamsungSimW2", e.toString());
			}
		return phoneServices != null ? phoneServices[sim] : null;
	}

	public ISms getIsmsService(int sim) {
		if (ismsServices == null)
			try {
				ismsServices = new ISms[2];
				ismsServices[0] = com.tencent.tms.internal.telephony.ISms.ISmsStub
						.asInterface(SimUtils.getServiceBinder("isms"));
				ismsServices[1] = com.tencent.tms.internal.telephony.ISms.ISmsStub
						.asInterface(SimUtils.getServiceBinder("isms2"));
			} catch (Throwable e) {
				QRomLog.e("SamsungSimW2", e.toString());
			}
		return ismsServices != null ? ismsServices[sim] : null;
	}

	public TelephonyManager getTelephonyManagerForSlot(int sim) {
		if (telephonyManagers == null) {
			// Each getSystemService result is cast to TelephonyManager. A result of another type
			// throws ClassCastException, which is caught and logged and leaves that entry null for
			// good.
			telephonyManagers = new TelephonyManager[2];
			try {
				telephonyManagers[0] = (TelephonyManager) context
						.getSystemService("phone1");
				telephonyManagers[1] = (TelephonyManager) context
						.getSystemService("phone2");
			} catch (Exception e) {
				QRomLog.e("SamsungSimW2", e.toString());
			}
		}
		// sim must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		return telephonyManagers[sim];
	}

	@Override
	public boolean hasSim(int sim) {
		TelephonyManager tm = getTelephonyManagerForSlot(sim);
		// 5 is SIM_STATE_READY; a slot whose manager is null counts as empty.
		return tm != null && tm.getSimState() == 5;
	}

	@Override
	public String getSimId(int sim) {
		TelephonyManager tm = getTelephonyManagerForSlot(sim);
		return tm != null ? tm.getDeviceId() : null;
	}

	@Override
	public String getSubscriberId(int sim) {
		TelephonyManager tm = getTelephonyManagerForSlot(sim);
		return tm != null ? tm.getSubscriberId() : null;
	}
}
