/*
 * Supplies slot keys and SIM queries for a layout whose call log numbering depends on the
 * installed provider. setupKeys starts with call log slots "1" and "2" under "simtype", then may
 * switch them after probing the call log provider; SMS always uses "sub_id" with "0" and "1".
 * Services are created lazily, cached, and shared by both slots. Per-slot answers come from
 * passing the slot to reflective TelephonyManager calls.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SmsManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class KTouchSim extends BaseSim {
	private IPhone phoneStub = null;
	private Object telephonyService = null;
	private Object smsManager = null;

	public KTouchSim(Context context) {
		super(context);
	}

	@Override
	protected void setupKeys() {
		// With these defaults, slot A is tagged "1" in the call log but "0" in SMS, so the two
		// stores number slots differently.
		this.callLogKey = "simtype";
		this.smsKey = "sub_id";
		this.callLogSlotA = "1";
		this.callLogSlotB = "2";
		this.smsSlotA = "0";
		this.smsSlotB = "1";
		// The probe reads the call log provider through this.context, so it depends on the base
		// class having stored the context before setupKeys runs.
		Uri uri = CallLog.Calls.CONTENT_URI;
		// a non-zero result switches the call log to the sub_id column
		if (SimInfoQuery.hasColumn(this.context, uri, "simtype") != 0) {
			// After the switch, both stores use the same column name and the same zero-based slot
			// values.
			this.callLogKey = "sub_id";
			this.callLogSlotA = "0";
			this.callLogSlotB = "1";
		}
	}

	@Override
	public IPhone getPhoneService(int slot) {
		if (phoneStub == null)
			try {
				phoneStub = IPhone.IPhoneStub.asInterface(SimUtils
						.getServiceBinder("phone"));
			} catch (Throwable localThrowable) {
				QRomLog.e("KTouchSim", localThrowable.toString());
			}
		return phoneStub;
	}

	@Override
	public Object getSmsService(int slot) {
		if (smsManager == null) {
			try {
				// getDefault returns the single platform SmsManager, so the slot argument plays no
				// part in which manager comes back.
				smsManager = SmsManager.getDefault();
			} catch (Exception e) {
				QRomLog.e("KTouchSim", e.toString());
			}
		}
		return smsManager;
	}

	@Override
	public Object getTelephonyService(int slot) {
		if (telephonyService == null) {
			try {
				telephonyService = context.getSystemService("phone");
			} catch (Exception e) {
				QRomLog.e("KTouchSim", e.toString());
			}
		}
		return telephonyService;
	}

	@Override
	public boolean hasSim(int slot) {
		Object tManager = getTelephonyService(slot);
		if (tManager != null) {
			try {
				// Only a state of 5 counts as a present SIM. A missing manager or a reflection
				// failure returns false.
				int status = ((Integer) SimUtils.invokeMethod(tManager,
						"getSimState", new Class[] { Integer.TYPE },
						new Object[] { slot })).intValue();
				return status == 5;
			} catch (Exception e) {
				QRomLog.e("KTouchSim", e.toString());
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
				// getDeviceId is called with the slot as an int argument. The result is null if
				// the manager is missing or the call throws.
				imei = (String) SimUtils.invokeMethod(tManager, "getDeviceId",
						new Class[] { Integer.TYPE }, new Object[] { slot });
			} catch (Exception e) {
				QRomLog.e("KTouchSim", e.toString());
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
				QRomLog.e("KTouchSim", e.toString());
			}
		}
		return sid;
	}
}
