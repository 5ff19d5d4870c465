/*
 * Keeps a separate service object per slot in two-element arrays indexed by slot. They are built
 * from the per-slot binders "phone0" and "phone1" and from per-slot static getDefault(int)
 * factories. Once a manager has been selected for a slot, its standard no-argument methods are
 * queried directly. The slot must be 0 or 1, or array indexing throws. Each array is filled on
 * first use and never rebuilt.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class LenovoSim extends BaseSim {
	private IPhone[] phoneStubs = null;
	private SmsManager[] smsManagers = null;
	private TelephonyManager[] telephonyManagers = null;

	/**
	 * The typed per-slot accessors do the work, and these overrides only widen them to Object.
	 */
	@Override
	public Object getSmsService(int slot) {
		return getSmsManagerForSlot(slot);
	}

	@Override
	public Object getTelephonyService(int slot) {
		return getTelephonyManagerForSlot(slot);
	}

	public LenovoSim(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		// The call log column is "phoneid" while the SMS column is "phone_id". Both use slot
		// values "0" and "1".
		this.callLogKey = "phoneid";
		this.smsKey = "phone_id";
		this.callLogSlotA = "0";
		this.callLogSlotB = "1";
		this.smsSlotA = "0";
		this.smsSlotB = "1";
	}

	@Override
	public IPhone getPhoneService(int slot) {
		if (phoneStubs == null) {
			try {
				// The array is assigned before the lookups, so a failure leaves null entries that
				// later calls return without retrying.
				phoneStubs = new IPhone[2];
				phoneStubs[0] = IPhone.IPhoneStub.asInterface(SimUtils
						.getServiceBinder("phone0"));
				phoneStubs[1] = IPhone.IPhoneStub.asInterface(SimUtils
						.getServiceBinder("phone1"));
			} catch (Throwable localThrowable) {
				QRomLog.e("LenovoSim", localThrowable.toString());
			}
		}
		return phoneStubs != null ? phoneStubs[slot] : null;
	}

	public SmsManager getSmsManagerForSlot(int slot) {
		if (smsManagers == null) {
			// The array is created outside the try, so indexing below never meets a null array. If
			// the first reflective call throws, the second is skipped and both entries stay null
			// for good.
			smsManagers = new SmsManager[2];
			try {
				smsManagers[0] = (SmsManager) SimUtils.invokeStaticMethod(
						"android.telephony.SmsManager", "getDefault",
						new Class[] { Integer.TYPE }, new Object[] { 0 });
				smsManagers[1] = (SmsManager) SimUtils.invokeStaticMethod(
						"android.telephony.SmsManager", "getDefault",
						new Class[] { Integer.TYPE }, new Object[] { 1 });
			} catch (Exception e) {
				QRomLog.e("LenovoSim", e.toString());
			}
		}
		return smsManagers[slot];
	}

	public TelephonyManager getTelephonyManagerForSlot(int slot) {
		if (telephonyManagers == null) {
			telephonyManagers = new TelephonyManager[2];
			try {
				// getDefault(int) is invoked by reflection once for slot 0 and once for slot 1.
				// Failures are handled exactly as for the SMS managers.
				telephonyManagers[0] = (TelephonyManager) SimUtils
						.invokeStaticMethod("android.telephony.TelephonyManager",
								"getDefault", new Class[] { Integer.TYPE },
								new Object[] { 0 });
				telephonyManagers[1] = (TelephonyManager) SimUtils
						.invokeStaticMethod("android.telephony.TelephonyManager",
								"getDefault", new Class[] { Integer.TYPE },
								new Object[] { 1 });
			} catch (Exception e) {
				QRomLog.e("LenovoSim", e.toString());
			}
		}
		return telephonyManagers[slot];
	}

	@Override
	public boolean hasSim(int slot) {
		TelephonyManager tManager = getTelephonyManagerForSlot(slot);
		// The manager already belongs to the slot, so getSimState takes no argument. Only 5 counts
		// as present.
		return (tManager != null && tManager.getSimState() == 5);
	}

	@Override
	public String getSimId(int slot) {
		String imei = null;
		TelephonyManager tManager = getTelephonyManagerForSlot(slot);
		if (tManager != null) {
			// There is no try here, so an exception from getDeviceId reaches the caller instead of
			// being logged.
			imei = tManager.getDeviceId();
		}
		return imei;
	}

	@Override
	public String getSubscriberId(int slot) {
		String sid = null;
		TelephonyManager tManager = getTelephonyManagerForSlot(slot);
		if (tManager != null) {
			sid = tManager.getSubscriberId();
		}
		return sid;
	}
}
