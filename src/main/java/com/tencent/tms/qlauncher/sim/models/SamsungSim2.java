/*
 * Resolves each of two SIM slots to its own TelephonyManager, obtained by calling
 * MultiSimTelephonyManager.getDefault(int) by name with the slot number 0 or 1. hasSim, getSimId
 * and getSubscriberId then query that per-slot manager. Phone and SMS binders are fetched by
 * service name once and held in two-element arrays indexed by slot. Every cache is filled on first
 * use and kept for the life of the object, including entries whose fetch failed.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class SamsungSim2 extends BaseSim {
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

	public SamsungSim2(Context context) {
		super(context);
		phoneServices = null;
		ismsServices = null;
		telephonyManagers = null;
	}

	@Override
	protected void setupKeys() {
		// Call log and SMS use the same slot values 0 and 1, equal to the array indexes used
		// throughout the class.
		callLogKey = "sim_id";
		smsKey = "sim_slot";
		callLogSlotA = "0";
		callLogSlotB = "1";
		smsSlotA = "0";
		smsSlotB = "1";
	}

	@Override
	public IPhone getPhoneService(int sim) {
		if (phoneServices == null)
			try {
				phoneServices = new IPhone[2];
				phoneServices[0] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone"));
				phoneServices[1] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone2"));
			} catch (Throwable e) {
				QRomLog.e("SamsungSim2", e.toString());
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
				QRomLog.e("SamsungSim2", e.toString());
			}
		return ismsServices != null ? ismsServices[sim] : null;
	}

	public TelephonyManager getTelephonyManagerForSlot(int sim) {
		// The parameter type is declared as Integer.TYPE, the primitive int, so the int overload
		// of getDefault is the one looked up. A thrown call leaves its entry null permanently
		// because the array already exists.
		if (telephonyManagers == null) {
			telephonyManagers = new TelephonyManager[2];
			try {
				telephonyManagers[0] = (TelephonyManager) SimUtils
						.invokeStaticMethod(
								"android.telephony.MultiSimTelephonyManager",
								"getDefault",
								new Class[] { Integer.TYPE },
								new Object[] { Integer.valueOf(0) });
				telephonyManagers[1] = (TelephonyManager) SimUtils
						.invokeStaticMethod(
								"android.telephony.MultiSimTelephonyManager",
								"getDefault",
								new Class[] { Integer.TYPE },
								new Object[] { Integer.valueOf(1) });
			} catch (Exception e) {
				QRomLog.e("SamsungSim2", e.toString());
			}
		}
		// sim must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		return telephonyManagers[sim];
	}

	@Override
	public boolean hasSim(int sim) {
		TelephonyManager tm = getTelephonyManagerForSlot(sim);
		// 5 is SIM_STATE_READY; a null manager for the slot reads as no SIM.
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
