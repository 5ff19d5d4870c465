/*
 * Adapter that relies on the standard SmsManager and TelephonyManager, calling getSimState(int) by
 * reflection with the caller's index. It replaces the base checkSim with its own. That version
 * rejects devices where android.telephony.MSimTelephonyManager can be loaded, and on request
 * requires the sub_id and subtype columns to exist in the SMS and call-log providers. Services are
 * created lazily, cached and shared by both slots, and getSimId and getSubscriberId are inherited
 * from BaseSim.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimIdProvider;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class HisenseSim extends BaseSim {
    private static final String TAG = "HisenseSim";

    private TelephonyManager telephonyManager = null;
    private SmsManager smsManager = null;
    private IPhone phoneService = null;

    public HisenseSim(Context context) {
        super(context);
    }

    @Override
    protected void setupKeys() {
        smsKey = "sub_id";
        callLogKey = "subtype";
        smsSlotA = "0";
        callLogSlotA = "0";
        smsSlotB = "1";
        callLogSlotB = "1";
    }

    /**
     * Unlike BaseSim.checkSim, this version declares no exception and never requests the phone or
     * SMS services, so those services play no part in whether the device passes.
     */
    @Override
    public SimIdProvider checkSim(boolean isColumnChecking, boolean isContentChecking) {
        boolean isSupported = true;

        try {
            // Finding the class is enough to reject the device. Support is kept only when
            // Class.forName throws, and the Exception handler catches that ClassNotFoundException.
            Class.forName("android.telephony.MSimTelephonyManager");
            isSupported = false;
        }
        catch (Exception e) {
            // MSimTelephonyManager is not available
        }

        if (isSupported && (isColumnChecking || isContentChecking)) {
            // Each column must be present, meaning hasColumn returns exactly 0. Only the column is
            // probed, never the row values. The probes run when column or content checking is
            // requested.
            isSupported = SimInfoQuery.hasColumn(context, SimUtils.SmsConstants.SMS_URI, smsKey) == 0;
        }

        // The call-log probe runs only when the SMS column check passed, because otherwise
        // isSupported is already false.
        if (isSupported && (isColumnChecking || isContentChecking)) {
            isSupported = SimInfoQuery.hasColumn(context, CallLog.Calls.CONTENT_URI, callLogKey) == 0;
        }

        return isSupported ? this : null;
    }

    @Override
    public IPhone getPhoneService(int nSim) {
        if (null == phoneService) {
            try {
                phoneService = IPhone.IPhoneStub.asInterface(SimUtils.getServiceBinder("phone"));
            }
            catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return phoneService;
    }

    @Override
    public Object getSmsService(int nSim) {
        // Returns the cached SmsManager held by getSmsManager.
        return getSmsManager(nSim);
    }

    public SmsManager getSmsManager(int nSim) {
        if (null == smsManager) {
            try {
                // One SmsManager.getDefault instance serves both slot indices.
                smsManager = SmsManager.getDefault();
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return smsManager;
    }

    public TelephonyManager getTelephonyManager(int nSim) {
        if (null == telephonyManager) {
            try {
                telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return telephonyManager;
    }

    @Override
    public Object getTelephonyService(int nSim) {
        return getTelephonyManager(nSim);
    }

    @Override
    public boolean hasSim(int nSim) {
        TelephonyManager telephonyManager = getTelephonyManager(nSim);
        if (telephonyManager != null) {
            try {
                // The index passes through unchanged. A missing overload or a null result is
                // caught, and the SIM is reported as absent.
                return (Integer) SimUtils.invokeMethod(telephonyManager, "getSimState",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim
                        }) == TelephonyManager.SIM_STATE_READY;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
