/*
 * Adapter that reaches both SIM slots through the standard SmsManager and the system
 * TelephonyManager, calling int-indexed overloads by reflection with the caller's index unchanged.
 * Services are created on first use and cached. The nSim argument to the service getters does not
 * select an instance, so both slots share them. Both providers are split on the sub_id column,
 * with slot values "0" and "1".
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class CoolPadSimV extends BaseSim {
    private static final String TAG = "CoolPadSimV";

    private Object smsService = null;
    private Object telephonyService = null;
    private IPhone phoneService = null;

    public CoolPadSimV(Context context) {
        super(context);
    }

    @Override
    protected void setupKeys() {
        smsKey = "sub_id";
        callLogKey = "sub_id";
        smsSlotA = "0";
        callLogSlotA = "0";
        smsSlotB = "1";
        callLogSlotB = "1";
    }

    @Override
    public IPhone getPhoneService(int nSim) {
        if (null == phoneService) {
            try {
                // A Throwable is caught, so a missing or incompatible stub class leaves
                // phoneService null and the lookup is retried on the next call.
                phoneService = (IPhone.IPhoneStub.asInterface(SimUtils.getServiceBinder("phone")));
            }
            catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return phoneService;
    }

    @Override
    public Object getSmsService(int nSim) {
        if (null == smsService) {
            try {
                // BaseSim.checkSim needs a non-null SMS service for indices 0 and 1, and both
                // receive this one default instance.
                smsService = SmsManager.getDefault();
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return smsService;
    }

    @Override
    public Object getTelephonyService(int nSim) {
        if (null == telephonyService) {
            try {
                telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return telephonyService;
    }

    @Override
    public boolean hasSim(int nSim) {
        Object service = getTelephonyService(nSim);
        if (service != null) {
            try {
                // getSimState(int) is looked up on the TelephonyManager by reflection. A device
                // without that overload throws, which is logged and reported as no SIM. A null or
                // non-Integer result also ends in the catch.
                return (Integer) SimUtils.invokeMethod(service, "getSimState",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim
                        }) == TelephonyManager.SIM_STATE_READY;
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return false;
    }

    @Override
    public String getSimId(int nSim) {
        Object service = getTelephonyService(nSim);
        if (service != null) {
            try {
                // The index is passed as is, so nSim 0 asks getDeviceId(0).
                return (String) SimUtils.invokeMethod(service, "getDeviceId",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim
                        });
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return null;
    }

    @Override
    public String getSubscriberId(int nSim) {
        Object service = getTelephonyService(nSim);
        if (service != null) {
            try {
                // Returns null when the service is missing or the overload cannot be called.
                return (String) SimUtils.invokeMethod(service, "getSubscriberId",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim
                        });
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return null;
    }
}
