/*
 * Adapts one dual-SIM telephony layout to the BaseSim contract: setupKeys fills in the column
 * names and per-slot values used to tag call log and SMS rows, and the other methods read SIM
 * state and identifiers for a slot. Each service is looked up on first use and cached in a field.
 * The slot argument does not choose a service; it is passed into reflective calls on the one
 * shared manager, so a single object answers for both slots.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class HuaWeiSimW2 extends BaseSim {
	private IPhone phoneStub = null;
	private Object smsManager = null;
	private Object telephonyService = null;

	public HuaWeiSimW2(Context context) {
		super(context);
	}

	/**
	 * Call log rows are matched on the "subscription" column and SMS rows on "sub_id". Slot A is
	 * written as "0" and slot B as "1" in both stores.
	 */
	@Override
	protected void setupKeys() {
		this.callLogKey = "subscription";
		this.smsKey = "sub_id";
		this.smsSlotA = "0";
		this.callLogSlotA = "0";
		this.smsSlotB = "1";
		this.callLogSlotB = "1";
	}

	@Override
	public IPhone getPhoneService(int slot) {
		// A failed or null lookup leaves the field null, so the next call tries again. Once it is
		// set, the same stub is returned for every slot.
		if (phoneStub == null)
			try {
				phoneStub = IPhone.IPhoneStub.asInterface(SimUtils
						.getServiceBinder("phone"));
			} catch (Throwable localThrowable) {
				QRomLog.e("HuaWeiSimW2", localThrowable.toString());
			}
		return phoneStub;
	}

	@Override
	public Object getSmsService(int slot) {
		if (smsManager == null) {
			try {
				// Caches an ISms proxy built from the "isms" binder rather than a platform
				// SmsManager, so callers get the raw SMS interface typed as Object.
				smsManager = ISms.ISmsStub.asInterface(SimUtils.getServiceBinder("isms"));
			} catch (Throwable e) {
				QRomLog.e("HuaWeiSimW2", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyService == null) {
			try {
				// The "phone" system service is the platform TelephonyManager, fetched once
				// through the base class context.
				telephonyService = context.getSystemService("phone");
			} catch (Exception e) {
				QRomLog.e("HuaWeiSimW2", e.toString());
			}
		}
		return telephonyService;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// getSimState is looked up by reflection with one int parameter. Only a result of
				// 5 counts as present; a missing manager or any exception from the call yields
				// false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return (status == 5);
			} catch (Exception e) {
				QRomLog.e("HuaWeiSimW2", e.toString());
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
				// Returns null when the manager is missing or the reflective call fails; the
				// exception is only logged.
				imei = (String) SimUtils.invokeMethod(tManager, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("HuaWeiSimW2", e.toString());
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
				QRomLog.e("HuaWeiSimW2", e.toString());
			}
		}
		return sid;
	}
}
