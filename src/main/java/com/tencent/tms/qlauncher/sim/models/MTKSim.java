/*
 * Maps a dual-SIM layout whose slot values are resolved at setup from subscription data instead of
 * being fixed. setupKeys calls resolveSlotIndex for each slot. resolveSlotIndex reads the SIM
 * serial number through the telephony service, then asks SimInfoQuery for a matching subscription.
 * The telephony service is the platform "phone" service queried through Gemini-suffixed methods
 * that take the slot. SMS uses two per-slot ISms stubs.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;
import com.tencent.tms.internal.telephony.IPhone;

import qrom.component.log.QRomLog;

public class MTKSim extends BaseSim {
	private Object phoneStub = null;
	private ISms[] ismsStubs = null;
	private Object telephonyService = null;

	@Override
	public Object getSmsService(int slot) {
		return getIsmsForSlot(slot);
	}

	public MTKSim(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		// The call log column "simid" and the SMS column "sim_id" differ, but they receive the
		// same resolved value for each slot.
		this.callLogKey = "simid";
		this.smsKey = "sim_id";
		// Setup already calls getTelephonyService through the serial number lookup, so the context
		// must be set before setupKeys runs. For example, if slot 0 resolves to 3, smsSlotA and
		// callLogSlotA both become "3"; a negative result falls back to "0" for slot A and "1" for
		// slot B.
		int type = resolveSlotIndex(0);
		String str = type < 0 ? "0" : String.valueOf(type);
		this.smsSlotA = str;
		this.callLogSlotA = str;
		type = resolveSlotIndex(1);
		str = type < 0 ? "1" : String.valueOf(type);
		this.smsSlotB = str;
		this.callLogSlotB = str;
	}

	@Override
	public Object getPhoneService(int slot) {
		// The stub is typed as Object. It is cached once non-null and returned for every slot.
		if (phoneStub == null) {
			try {
				phoneStub = IPhone.IPhoneStub.asInterface(SimUtils
						.getServiceBinder("phone"));
			} catch (Throwable localThrowable) {
				QRomLog.e("MTKSim", localThrowable.toString());
			}
		}
		return phoneStub;
	}

	public ISms getIsmsForSlot(int slot) {
		if (ismsStubs == null) {
			try {
				// The array is assigned before the binder lookups. "isms" fills index 0 and
				// "isms2" fills index 1, and a failure leaves null entries that are never retried.
				ismsStubs = new ISms[2];
				ismsStubs[0] = ISms.ISmsStub.asInterface(SimUtils
						.getServiceBinder("isms"));
				ismsStubs[1] = ISms.ISmsStub.asInterface(SimUtils
						.getServiceBinder("isms2"));
			} catch (Throwable localThrowable) {
				QRomLog.e("MTKSim", localThrowable.toString());
			}
		}
		// The slot must be 0 or 1, or indexing throws.
		return ismsStubs != null ? ismsStubs[slot] : null;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyService == null) {
			try {
				telephonyService = context.getSystemService("phone");
			} catch (Exception e) {
				QRomLog.e("MTKSim", e.toString());
			}
		}
		return telephonyService;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// getSimStateGemini takes the slot explicitly. Only 5 counts as present, and any
				// failure gives false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimStateGemini", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return (status == 5);
			} catch (Exception e) {
				QRomLog.e("MTKSim", e.toString());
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
				// getDeviceIdGemini is called with the slot. A failed call logs and returns null.
				imei = (String) SimUtils.invokeMethod(tManager,
						"getDeviceIdGemini", new Class[] { Integer.TYPE },
						new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("MTKSim", e.toString());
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
						"getSubscriberIdGemini", new Class[] { Integer.TYPE },
						new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("MTKSim", e.toString());
			}
		}
		return sid;
	}

	/**
	 * Used only by resolveSlotIndex. It returns null when the manager is missing or
	 * getSimSerialNumberGemini fails.
	 */
	private String getSimSerialNumber(int slot) {
		String sn = null;
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				sn = (String) SimUtils.invokeMethod(tManager,
						"getSimSerialNumberGemini", new Class[] { Integer.TYPE },
						new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("MTKSim", e.toString());
			}
		}
		return sn;
	}

	/**
	 * The serial number is matched as an ICC ID first. If there is no serial, or no subscription
	 * matches it, the lookup falls back to the slot. The result may still be negative, and
	 * setupKeys handles that case.
	 */
	private int resolveSlotIndex(int slot) {
		int i = -1;
		String sim = getSimSerialNumber(slot);
		if (sim != null) {
			i = SimInfoQuery.getSubIdByIccId(context, sim);
		}
		if (i < 0)
			i = SimInfoQuery.getSubIdBySlot(context, slot);
		return i;
	}
}
