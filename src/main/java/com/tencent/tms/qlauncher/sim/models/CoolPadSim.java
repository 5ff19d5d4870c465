/*
 * Adapter for a model whose SMS and telephony managers are vendor classes loaded by name and
 * created through their static getDefault. Services are fetched lazily and cached in fields, and a
 * failed lookup leaves the field null so the next call retries. SIM state, device ID and
 * subscriber ID come from reflective "Dual" methods on the telephony manager. That manager numbers
 * slots from 1, so every caller index is shifted up by one.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class CoolPadSim extends BaseSim {
    private static final String TAG = "CoolPadSim";

    private Object smsService = null;
    private Object telephonyService = null;
    private IPhone phoneService = null;

    public CoolPadSim(Context context) {
        super(context);
    }

    @Override
    protected void setupKeys() {
        // The SMS rows are split on the first key and the call log on moduletype, both with slot
        // values "1" and "2".
        smsKey = "itemInfoid";
        callLogKey = "moduletype";
        smsSlotA = "1";
        callLogSlotA = "1";
        smsSlotB = "2";
        callLogSlotB = "2";

        // hasColumn can already query the SMS provider here because BaseSim sets context before it
        // calls setupKeys. Any result other than 0 switches the SMS key to the fallback column.
        if (SimInfoQuery.hasColumn(context, SimUtils.SmsConstants.SMS_URI, smsKey) != 0) {
            smsKey = "network_type";
        }
    }

    @Override
    public IPhone getPhoneService(int nSim) {
        // The result is cached after the first successful lookup. nSim plays no part, so both
        // slots share one IPhone.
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
        if (null == smsService) {
            try {
                // The null parameter-type and argument arrays request the no-argument static
                // getDefault.
                smsService = SimUtils.invokeStaticMethod("com.yulong.android.telephony.CPSmsManager", "getDefault",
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
                telephonyService = SimUtils.invokeStaticMethod(
                        "com.yulong.android.telephony.CPTelephonyManager", "getDefault", null, null);
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return telephonyService;
    }

    @Override
    public boolean hasSim(int nSim) {
        // Both slots share one telephony service, and only the argument passed below chooses the
        // slot.
        Object service = getTelephonyService(nSim);

        if (service != null) {
            try {
                // nSim 0 becomes slot 1 and nSim 1 becomes slot 2. A null result fails unboxing
                // with a NullPointerException, which the catch turns into false.
                return (Integer) SimUtils.invokeMethod(service, "getDualSimState",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim + 1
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
                // This uses the same shift as hasSim, so nSim 1 asks getDualDeviceId(2). A
                // reflection failure is logged and yields null.
                return (String) SimUtils.invokeMethod(service, "getDualDeviceId",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim + 1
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
                // Again the index is shifted by one, and null is returned when the service is
                // missing or the call throws.
                return (String) SimUtils.invokeMethod(service, "getDualSubscriberId",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            nSim + 1
                        });
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return null;
    }

}
