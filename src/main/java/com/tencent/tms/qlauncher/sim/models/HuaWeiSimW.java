/*
 * Adapter using the multi-SIM services: the phone_msim binder wrapped as IPhoneMsim, plus
 * MSimSmsManager and MSimTelephonyManager fetched through static getDefault calls by reflection.
 * The three services are cached lazily in single fields, so both slot indices share them. Only the
 * int argument of the reflective getSimState, getDeviceId and getSubscriberId calls selects a
 * slot. The inherited BaseSim.checkSim probes sub_id in SMS and subscription in the call log, with
 * values "0" and "1".
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class HuaWeiSimW extends BaseSim {
    private static final String TAG = "HuaWeiSimW";

    private IPhoneMsim phoneService = null;
    private Object smsService = null;
    private Object telephonyService = null;

    public HuaWeiSimW(Context context) {
        super(context);
    }

    @Override
    protected void setupKeys() {
        smsKey = "sub_id";
        // The call log is split on a subscription column, while the SMS side uses sub_id.
        callLogKey = "subscription";
        smsSlotA = "0";
        callLogSlotA = "0";
        smsSlotB = "1";
        callLogSlotB = "1";
    }

    @Override
    public IPhoneMsim getPhoneService(int nSim) {
        // A successful lookup is kept, and a failed one leaves null so the next call retries. The
        // covariant IPhoneMsim return type gives callers the typed interface without a cast.
        if (null == phoneService) {
            try {
                phoneService = IPhoneMsim.IPhoneMsimStub.asInterface(SimUtils.getServiceBinder("phone_msim"));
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
                // The null type and argument arrays select the no-argument getDefault.
                smsService = SimUtils.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault",
                        null, null);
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
                // A failed reflective call is logged and leaves the field null, which makes hasSim
                // report false for every slot.
                telephonyService = SimUtils.invokeStaticMethod(
                        "android.telephony.MSimTelephonyManager", "getDefault", null, null);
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
                // For example, hasSim(1) calls getSimState(1) on the shared manager and is true
                // only when the result equals SIM_STATE_READY. Exceptions, including unboxing a
                // null result, yield false.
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
                // There is no slot shift here, so nSim goes to getDeviceId as given.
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
                // Returns null when the manager is unavailable or the call throws.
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
