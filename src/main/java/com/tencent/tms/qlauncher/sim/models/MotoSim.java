/*
 * Supplies per-slot telephony handles for two slots. The primary "phone" TelephonyManager answers
 * for whichever slot matches its phone type, and a "phone2" service covers the other. Phone, SMS
 * and telephony handles are each fetched once into two-element arrays on first request and reused
 * afterward. hasSim, getSimId and getSubscriberId first check whether the primary manager is ready
 * with the type expected for the slot. Only for slot 1 do they fall back to calling "phone2" by
 * method name. mapSlotIndex decides which cached SMS or telephony entry serves slot 1.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class MotoSim extends BaseSim {
	private final String phoneServiceName;
	private IPhone[] phoneServices;
	private ISms[] ismsServices;
	private Object telephonyManagers[];

	@Override
	public Object getSmsService(int sim) {
		return getIsmsService(sim);
	}

	public MotoSim(Context context) {
		super(context);
		phoneServiceName = "phone";
		phoneServices = null;
		ismsServices = null;
		telephonyManagers = null;
	}

	@Override
	protected void setupKeys() {
		callLogKey = "network";
		smsKey = "mode";
		callLogSlotA = "1";
		callLogSlotB = "2";
		smsSlotA = "2";
		smsSlotB = "1";
	}

	@Override
	public IPhone getPhoneService(int sim) {
		// The array is assigned before either lookup, so if a lookup throws, the array stays with
		// the entries already filled and the rest are never refetched. The slot indexes the array
		// directly, so sim must be 0 or 1.
		if (phoneServices == null)
			try {
				phoneServices = new IPhone[2];
				phoneServices[0] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone"));
				phoneServices[1] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone2"));
			} catch (Throwable e) {
				QRomLog.e("MotoSim", e.toString());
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
				QRomLog.e("MotoSim", e.toString());
			}
		// Unlike the phone binders, the SMS entry is chosen through mapSlotIndex, so slot 1 can
		// resolve to the "isms" binder at index 0.
		return ismsServices != null ? ismsServices[mapSlotIndex(sim)] : null;
	}

	@Override
	public Object getTelephonyService(int sim) {
		// The array is created before the try, so the null check after it always passes. An entry
		// whose getSystemService call threw stays null for the life of the object.
		if (telephonyManagers == null) {
			telephonyManagers = new Object[2];
			try {
				telephonyManagers[0] = context.getSystemService("phone");
				telephonyManagers[1] = context.getSystemService("phone2");
			} catch (Exception e) {
				QRomLog.e("MotoSim", e.toString());
			}
		}
		return telephonyManagers != null ? telephonyManagers[mapSlotIndex(sim)]
				: null;
	}

	@Override
	public boolean hasSim(int sim) {
		boolean hasSim = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		// 5 is SIM_STATE_READY; a ready primary manager of the slot's expected type answers for
		// that slot immediately.
		if (tm.getSimState() == 5) {
			// Slot 0 expects a CDMA phone, slot 1 a GSM phone
			int phoneType = sim > 0 ? 1 : 2;
			if (tm.getPhoneType() == phoneType)
				return true;
		}
		// Only slot 1 has a fallback. For slot 0, a primary manager that is not ready, or is ready
		// but GSM, gives false. Example: primary ready and GSM with sim=1 means phoneType 1
		// matches and true is returned without touching "phone2".
		if (sim == 1) {
			try {
				Object tm2 = context.getSystemService("phone2");
				if (tm2 != null) {
					int simState = ((Integer) SimUtils.invokeMethod(tm2,
							"getSimState",null,null)).intValue();
					hasSim = simState == 5;
				}
			} catch (Exception e) {
				QRomLog.e("MotoSim", e.toString());
			}
		}
		return hasSim;
	}

	@Override
	public String getSimId(int sim) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		// Same type-matching rule as hasSim: a ready primary manager of the expected type supplies
		// the device id. Otherwise slot 1 asks "phone2" by name and slot 0 gets null.
		if (tm.getSimState() == 5) {
			int phoneType = sim > 0 ? 1 : 2;
			if (tm.getPhoneType() == phoneType)
				return tm.getDeviceId();
		}
		if (sim == 1) {
			try {
				Object tm2 = context.getSystemService("phone2");
				if (tm2 != null)
					return (String) SimUtils.invokeMethod(tm2, "getDeviceId",
							null,null);
			} catch (Exception e) {
				QRomLog.e("MotoSim", e.toString());
			}
		}
		return null;
	}

	@Override
	public String getSubscriberId(int sim) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		if (tm.getSimState() == 5) {
			int phoneType = sim > 0 ? 1 : 2;
			if (tm.getPhoneType() == phoneType)
				return tm.getSubscriberId();
		}
		if (sim == 1) {
			try {
				Object tm2 = context.getSystemService("phone2");
				if (tm2 != null)
					return (String) SimUtils.invokeMethod(tm2,
							"getSubscriberId",null,null);
			} catch (Exception e) {
				QRomLog.e("MotoSim", e.toString());
			}
		}
		return null;
	}

	// Slot 1 uses index 0 when the primary phone is a ready GSM phone
	private int mapSlotIndex(int slot) {
		if (slot <= 0)
			return 0;
		int index = 1;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		if (tm.getSimState() == 5 && tm.getPhoneType() == 1)
			index = 0;
		return index;
	}

}
