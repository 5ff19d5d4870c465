/*
 * Adapter for models whose telephony manager exposes extended per-slot methods. These take a slot
 * number that differs from the caller's index. setupKeys picks the provider keys and two slot
 * numbers from the device model, and getSlot maps the caller's index to one of those numbers.
 * hasSim, getSimId and getSubscriberId then pass the mapped number to getIccState or the Ext
 * methods by reflection. checkSim adds a rule on top of the base detection: the two slots must
 * report distinct, non-empty device IDs. Services are fetched lazily and shared by both slots.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.qlauncher.sim.SimIdProvider;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class HTCSim extends BaseSim {
    private static final String TAG = "HTCSim";

    private TelephonyManager telephonyManager = null;
    private IPhone phoneService = null;
    private ISms smsService = null;
    /**
     * These fields have no initializers, because the superclass constructor calls setupKeys
     * first and an initializer would replace the values set there. setupKeys assigns them.
     */
    private int primarySlot;
    private int secondarySlot;

    public HTCSim(Context context) {
        super(context);
    }

    @Override
    protected void setupKeys() {
        // In the default layout both providers use slot values "1" and "5", and the same numbers
        // become primarySlot and secondarySlot.
        smsKey = "sim_slot";
        callLogKey = "phone_type";
        smsSlotA = "1";
        callLogSlotA = "1";
        smsSlotB = "5";
        callLogSlotB = "5";
        primarySlot = 1;
        secondarySlot = 5;

        // Matching is by substring on the lower-cased model name. Any model containing one of
        // these tokens, for example one whose name includes "t328d", takes the alternate layout.
        String std = SimUtils.getModel().toLowerCase();
        if (std.indexOf("t528d") > -1 || std.indexOf("t328d") > -1 || std.indexOf("z510d") > -1
                || std.indexOf("802d") > -1 || std.indexOf("jeldd") > -1
                || std.indexOf("x720d") > -1) {
            // The alternate layout reverses the call-log order, with "2" as slot A and "1" as slot
            // B. SMS rows switch to a different column with values "1" and "0".
            callLogSlotA = "2";
            callLogSlotB = "1";
            smsKey = "is_cdma_format";
            smsSlotA = "1";
            smsSlotB = "0";

            // For a matching model getSlot(0) yields 2 and getSlot(1) yields 1. For any other
            // model they yield 1 and 5.
            primarySlot = 2;
            secondarySlot = 1;
        }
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
        if (null == smsService) {
            try {
                smsService = ISms.ISmsStub.asInterface(SimUtils.getServiceBinder("isms"));
            }
            catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return smsService;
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

    private int getSlot(int nSim) {
        // Any index other than 0, including a negative one, maps to secondarySlot.
        return nSim == 0 ? primarySlot : secondarySlot;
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
                // The mapped slot is passed here, not nSim. A failure prints a stack trace and
                // reports no SIM.
                return (Integer) SimUtils.invokeMethod(telephonyManager, "getIccState",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            getSlot(nSim)
                        }) == TelephonyManager.SIM_STATE_READY;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public SimIdProvider checkSim(boolean isColumnChecking, boolean isContentChecking)
            throws Exception {
        // Base detection runs first, so its service and provider checks must pass before the IDs
        // are compared. Any exception from it propagates to the caller.
        if (super.checkSim(isColumnChecking, isContentChecking) == null)
            return null;

        String simId0 = getSimId(0);
        String simId1 = getSimId(1);

        // The device is rejected when either ID is null or empty, or when both slots return the
        // same ID.
        if (TextUtils.isEmpty(simId0) || TextUtils.isEmpty(simId1) || simId0.equals(simId1))
            return null;

        return this;
    }

    @Override
    public String getSimId(int nSim) {
        TelephonyManager telephonyManager = getTelephonyManager(nSim);
        if (telephonyManager != null) {
            try {
                // getDeviceIdExt receives the mapped slot, so on a default model nSim 1 becomes
                // getDeviceIdExt(5).
                return (String) SimUtils.invokeMethod(telephonyManager, "getDeviceIdExt",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            getSlot(nSim)
                        });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getSubscriberId(int nSim) {
        TelephonyManager telephonyManager = getTelephonyManager(nSim);
        if (telephonyManager != null) {
            try {
                // This uses the same mapping as getSimId and returns null when the manager is
                // missing or the call fails.
                return (String) SimUtils.invokeMethod(telephonyManager, "getSubscriberIdExt",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            getSlot(nSim)
                        });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
