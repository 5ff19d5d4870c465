/*
 * Handles the same call log numbering as the probing layout, but reaches telephony and SMS through
 * multi-SIM manager classes loaded by name. setupKeys sets the default call log values, then
 * probes the call log provider for "simtype". The phone stub comes from the "phone_msim" binder.
 * Each service is cached on first success and serves both slots. Per-slot answers pass the slot
 * into reflective calls.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class KTouchSimV2 extends BaseSim {
	private IPhoneMsim phoneStub = null;
	private Object smsManager = null;
	private Object telephonyManager = null;

	public KTouchSimV2(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		// Until the probe runs, call log slots are one-based ("1", "2") while SMS slots are
		// zero-based ("0", "1").
		this.callLogKey = "simtype";
		this.smsKey = "sub_id";
		this.callLogSlotA = "1";
		this.callLogSlotB = "2";
		this.smsSlotA = "0";
		this.smsSlotB = "1";
		// The probe goes through this.context, so the context must already be set when setupKeys
		// is called.
		Uri uri = CallLog.Calls.CONTENT_URI;
		// a non-zero result switches the call log to the sub_id column
		if (SimInfoQuery.hasColumn(this.context, uri, "simtype") != 0) {
			this.callLogKey = "sub_id";
			this.callLogSlotA = "0";
			this.callLogSlotB = "1";
		}
	}

	@Override
	public IPhoneMsim getPhoneService(int slot) {
		if (phoneStub == null)
			try {
				// The "phone_msim" binder is wrapped as IPhoneMsim, which narrows the overridden
				// return type for callers that know this layout.
				phoneStub = IPhoneMsim.IPhoneMsimStub.asInterface(SimUtils
						.getServiceBinder("phone_msim"));
			} catch (Throwable localThrowable) {
				QRomLog.e("KTouchSimV2", localThrowable.toString());
			}
		return phoneStub;
	}

	@Override
	public Object getSmsService(int slot) {
		if (smsManager == null) {
			try {
				// Calls the static no-argument getDefault of the named class by reflection. If the
				// class or method is absent, the exception is logged and the field stays null, so
				// every later call repeats the lookup.
				smsManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Exception e) {
				QRomLog.e("KTouchSimV2", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyManager == null) {
			try {
				// This multi-SIM manager, not the platform TelephonyManager, receives the
				// slot-taking calls below. Its lookup failure is handled the same way as the SMS
				// manager's.
				telephonyManager = SimUtils.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Exception e) {
				QRomLog.e("KTouchSimV2", e.toString());
			}
		}
		return telephonyManager;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// Only 5 means present. A null manager or a reflective failure returns false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return status == 5;
			} catch (Exception e) {
				QRomLog.e("KTouchSimV2", e.toString());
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
				// Returns null on a missing manager or failed call; the exception is logged and
				// swallowed.
				imei = (String) SimUtils.invokeMethod(tManager, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("KTouchSimV2", e.toString());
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
				QRomLog.e("KTouchSimV2", e.toString());
			}
		}
		return sid;
	}
}
