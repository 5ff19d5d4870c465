/*
 * Exposes two SIM slots by pairing index 0 with the TelephonyManager from the static getDefault
 * method and index 1 with the one from getSecondary, both called by name. Phone and SMS binders
 * are looked up once by service name, "phone"/"phone2" and "isms"/"isms2", and cached in
 * two-element arrays. The slot number indexes these arrays directly, so callers must pass 0 or 1.
 * checkSim uses the device model to decide whether this instance handles the device.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimIdProvider;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class SamsungSim extends BaseSim {

	private IPhone[] phoneServices;
	private ISms[] ismsServices;
	private TelephonyManager[] telephonyManagers;

	@Override
	public Object getSmsService(int sim) {
		return getIsmsService(sim);
	}

	@Override
	public Object getTelephonyService(int sim) {
		return getTelephonyManagerForSlot(sim);
	}

	@Override
	protected void setupKeys() {
		callLogKey = "simnum";
		smsKey = "phonetype";
		callLogSlotA = "1";
		callLogSlotB = "2";
		smsSlotA = "0";
		smsSlotB = "1";
		// When SimInfoQuery.hasColumn returns nonzero for "phonetype" against the SMS URI, the SMS
		// key switches to "band"; the slot values stay 0 and 1 either way.
		if (SimInfoQuery.hasColumn(context, SimUtils.SmsConstants.SMS_URI,
				smsKey) != 0) {
			smsKey = "band";
		}
	}

	public SamsungSim(Context arg) {
		super(arg);
		phoneServices = null;
		ismsServices = null;
		telephonyManagers = null;
	}

	// Some models are handled by this class directly, others are not supported
	@Override
	public SimIdProvider checkSim(boolean filterSim1, boolean filter) throws Exception {
		// Matching is by substring of the lowercased model. i779 or w999 returns this instance,
		// i889 returns null, and any other model defers to BaseSim.checkSim with the same flags.
		// The i779/w999 test runs first, so a model containing both i779 and i889 returns this.
		String s = SimUtils.getModel().toLowerCase();
		if (s.indexOf("i779") > -1 || s.indexOf("w999") > -1)
			return this;
		if (s.indexOf("i889") > -1)
			return null;
		else
			return super.checkSim(filterSim1, filter);
	}

	@Override
	public IPhone getPhoneService(int sim) {
		// Cached on first call. After a thrown lookup the partly filled array is kept, and the
		// missing entry is not retried.
		if (phoneServices == null)
			try {
				phoneServices = new IPhone[2];
				phoneServices[0] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone"));
				phoneServices[1] = com.tencent.tms.internal.telephony.IPhone.IPhoneStub
						.asInterface(SimUtils.getServiceBinder("phone2"));
			} catch (Throwable e) {
				QRomLog.e("SamsungSim", e.toString());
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
				QRomLog.e("SamsungSim", e.toString());
			}
		return ismsServices != null ? ismsServices[sim] : null;
	}

	public TelephonyManager getTelephonyManagerForSlot(int sim) {
		// The array is created before the try, so a failure in either static call leaves a null
		// entry that is never refetched. The final index also never meets a null array.
		if (telephonyManagers == null) {
			telephonyManagers = new TelephonyManager[2];
			try {
				telephonyManagers[0] = (TelephonyManager) SimUtils
						.invokeStaticMethod(
								"android.telephony.TelephonyManager",
								"getDefault", null,null);
				telephonyManagers[1] = (TelephonyManager) SimUtils
						.invokeStaticMethod(
								"android.telephony.TelephonyManager",
								"getSecondary", null,null);
			} catch (Exception e) {
				QRomLog.e("SamsungSim", e.toString());
			}
		}
		return telephonyManagers[sim];
	}

	@Override
	public boolean hasSim(int sim) {
		TelephonyManager tm = getTelephonyManagerForSlot(sim);
		// 5 is SIM_STATE_READY; a slot whose manager could not be obtained counts as having no
		// SIM.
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
