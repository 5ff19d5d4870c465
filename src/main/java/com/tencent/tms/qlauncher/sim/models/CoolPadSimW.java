/*
 * Adapter for devices that register a second set of system services under separate names, giving
 * each slot its own phone, SMS and telephony object. On the first call each getter builds a
 * two-element array. It fills index 0 from the base service name and index 1 from the "2"-suffixed
 * name, and afterwards returns the entry for nSim. SIM state and identifiers are read by
 * reflection on the slot's own telephony object, passing the index unchanged. The SMS provider is
 * split on a slot column and the call log on sim_id, both with values "1" and "2".
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class CoolPadSimW extends BaseSim {
    private static final String TAG = "CoolPadSimW";

    private ISms[] smsServices = null;
    private Object[] telephonyServices = null;
    private IPhone[] phoneServices = null;

    public CoolPadSimW(Context context) {
        super(context);
    }

    @Override
    protected void setupKeys() {
        smsKey = "slot";
        callLogKey = "sim_id";
        smsSlotA = "1";
        callLogSlotA = "1";
        smsSlotB = "2";
        callLogSlotB = "2";
    }

    @Override
    public IPhone getPhoneService(int nSim) {
        if (null == phoneServices) {
            try {
                // The array is assigned before the lookups run. If one lookup throws, the array
                // keeps its null entries and is not rebuilt on later calls. nSim must be 0 or 1,
                // or indexing throws ArrayIndexOutOfBoundsException.
                phoneServices = new IPhone[2];
                phoneServices[0] = (IPhone.IPhoneStub.asInterface(SimUtils.getServiceBinder("phone")));
                phoneServices[1] = (IPhone.IPhoneStub.asInterface(SimUtils.getServiceBinder("phone2")));
            }
            catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return phoneServices != null ? phoneServices[nSim] : null;
    }

    @Override
    public Object getSmsService(int nSim) {
        // Returns the same typed ISms that getSmsInterface gives, typed here as Object.
        return getSmsInterface(nSim);
    }

    public ISms getSmsInterface(int nSim) {
        if (null == smsServices) {
            try {
                // This uses the same lazy scheme as getPhoneService, with "isms" serving slot 0
                // and "isms2" serving slot 1.
                smsServices = new ISms[2];
                smsServices[0] = (ISms.ISmsStub.asInterface(SimUtils.getServiceBinder("isms")));
                smsServices[1] = (ISms.ISmsStub.asInterface(SimUtils.getServiceBinder("isms2")));
            }
            catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return smsServices != null ? smsServices[nSim] : null;
    }

    @Override
    public Object getTelephonyService(int nSim) {
        if (null == telephonyServices) {
            telephonyServices = new Object[2];
            try {
                telephonyServices[0] = context.getSystemService(Context.TELEPHONY_SERVICE);
                // The second slot's manager is fetched by the raw service name "phone2". If the
                // device has no such service, getSystemService returns null for index 1 and
                // hasSim(1) reports false.
                telephonyServices[1] = context.getSystemService("phone2");
            }
            catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        // The array is created outside the try, so it is never null here and needs no guard,
        // unlike the other two getters.
        return telephonyServices[nSim];
    }

    @Override
    public boolean hasSim(int nSim) {
        Object service = getTelephonyService(nSim);

        if (service != null) {
            try {
                // Each slot's object is queried with its own index, so slot 1 calls getSimState(1)
                // on the "phone2" object.
                return (Integer) SimUtils.invokeMethod(service, "getSimState",
                        new Class[] {
                            int.class
                        },
                        new Object[] {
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
                // Null is returned when the slot's object is absent or the reflective call fails.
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
