/*
 * Treats slot 0 as the plain TelephonyManager from "phone" and slot 1 as that same manager's
 * int-taking overloads, called by name with argument 2. The slot 1 phone binder comes from
 * getITelephonyExtend(2) on that manager, while SMS binders come from the services "isms" and
 * "isms2". Both binder pairs are cached in two-element arrays on first use. Slot 1 presence is
 * inferred from whether a subscriber id can be read, not from a SIM state.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class ZTESim extends BaseSim {

	private IPhone[] phoneServices;
	private ISms[] ismsServices;

	@Override
	public Object getSmsService(int sim) {
		return getIsmsService(sim);
	}

	public ZTESim(Context context) {
		super(context);
		phoneServices = null;
		ismsServices = null;
	}

	@Override
	protected void setupKeys() {
		callLogKey = "mode_id";
		smsKey = "mode";
		callLogSlotA = "1";
		callLogSlotB = "2";
		smsSlotA = "1";
		smsSlotB = "2";
	}

	@Override
	public IPhone getPhoneService(int sim) {
		if (phoneServices == null)
			try {
				phoneServices = new IPhone[2];
				phoneServices[0] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone"));
				// Argument 2, not the slot index 1, selects the second slot in every by-name call
				// in this class.
				phoneServices[1] = (IPhone) SimUtils.invokeMethod(context
						.getSystemService("phone"), "getITelephonyExtend",
						new Class[] { Integer.TYPE }, new Object[] { Integer
								.valueOf(2) });
			} catch (Throwable e) {
				QRomLog.e("ZTESim", e.toString());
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
				QRomLog.e("ZTESim", e.toString());
			}
		return ismsServices != null ? ismsServices[sim] : null;
	}

	@Override
	public boolean hasSim(int sim) {
		// Slot 0 defers to SimUtils.isSimReady. Any positive slot counts as present only when
		// getSubscriberId returns non-null, so a call that throws also reads as absent.
		if (sim <= 0)
			return SimUtils.isSimReady(context);
		else
			return getSubscriberId(sim) != null;
	}

	@Override
	public String getSimId(int sim) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		// Any sim at or below 0 is slot 0; every positive value, not only 1, takes the by-name
		// path with argument 2.
		if (sim <= 0)
			return tm.getDeviceId();
		else {
			String imei = null;
			try {
				imei = (String) SimUtils.invokeMethod(tm, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { Integer
								.valueOf(2) });
			} catch (Exception e) {
				QRomLog.e("ZTESim", e.toString());
			}
			return imei;
		}
	}

	@Override
	public String getSubscriberId(int sim) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService("phone");
		if (sim <= 0)
			return tm.getSubscriberId();
		else {
			String imsi = null;
			try {
				// A failed call is logged and yields null, which hasSim then treats as no SIM in
				// slot 1.
				imsi = (String) SimUtils.invokeMethod(tm, "getSubscriberId",
						new Class[] { Integer.TYPE }, new Object[] { Integer
								.valueOf(2) });
			} catch (Exception e) {
				QRomLog.e("ZTESim", e.toString());
			}
			return imsi;
		}
	}

}
