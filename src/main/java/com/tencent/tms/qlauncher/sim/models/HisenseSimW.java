/*
 * Adapter built on the multi-SIM service set. It uses the phone_msim binder for the phone
 * interface, and gets MSimSmsManager and MSimTelephonyManager from their static getDefault by
 * reflection. Each service is fetched on first use and cached in one field shared by both slots.
 * The slot is therefore chosen only by the int argument passed to getSimState, getDeviceId and
 * getSubscriberId. Detection uses the inherited BaseSim.checkSim, with sub_id for SMS and subtype
 * for the call log and slot values "0" and "1".
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhoneMsim;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class HisenseSimW extends BaseSim {
    private static final String TAG = "HisenseSimW";

    private IPhoneMsim phoneService = null;
    private Object smsService = null;
    private Object telephonyService = null;

    public HisenseSimW(Context context) {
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

    @Override
    public IPhoneMsim getPhoneService(int nSim) {
        if (null == phoneService) {
            try {
                // A Throwable is caught, so a missing stub class or binder leaves the field null.
                // BaseSim.checkSim then returns null because getPhoneService(0) is null.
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
                // A reflection failure is logged and leaves smsService null, so the next call
                // tries again.
                smsService = SimUtils.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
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
                // Any Exception from the reflective getDefault call is logged, and the field stays
                // null until a later call succeeds.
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
        // When no multi-SIM telephony manager is available, every slot reports no SIM.
        Object service = getTelephonyService(nSim);
        if (service != null) {
            try {
                // nSim is passed without adjustment, so slot 0 queries getSimState(0). A null
                // result fails unboxing and is caught as false.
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
                // This follows the same path as hasSim and returns null when the service is absent
                // or the call fails.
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
                // The slot index goes straight to getSubscriberId(int) on the shared manager.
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
