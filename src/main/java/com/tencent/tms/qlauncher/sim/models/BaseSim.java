/*
 * Base for per-model dual-SIM adapters: it resolves the phone, SMS and telephony services, answers
 * SIM state and identifier queries, and decides through checkSim whether the running device fits
 * the model. Subclasses fill the inherited key and slot fields in setupKeys, which the constructor
 * calls once, and checkSim then uses those fields to probe the SMS and call-log providers. The
 * defaults here use the single system services, and subclasses override them where a model exposes
 * per-slot services.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.IPhone;
import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.qlauncher.sim.SimIdProvider;
import com.tencent.tms.qlauncher.sim.SimInfoQuery;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public abstract class BaseSim implements SimIdProvider {
    private static final String TAG = "BaseSim";

    protected Context context;
    protected String smsKey;
    protected String smsSlotA;
    protected String smsSlotB;
    protected String callLogKey;
    protected String callLogSlotA;
    protected String callLogSlotB;

    public BaseSim(Context context) {
        this.context = context;
        // setupKeys runs inside this constructor, after context is set but before any subclass
        // field initializer. An override may read context, but any value it stores in a subclass
        // field that has an initializer is overwritten afterwards.
        setupKeys();
    }

    protected abstract void setupKeys();

    protected boolean checkSms(boolean isContentChecking) throws Exception {
        // If any of the three SMS fields is null, the probe is skipped and the check counts as a
        // pass.
        if (smsKey == null || smsSlotB == null || smsSlotA == null)
            return true;

        final int iRet;
        if (isContentChecking)
            iRet = SimInfoQuery.queryMatchState(context, SimUtils.SmsConstants.SMS_URI, smsKey, smsSlotB, smsSlotA);
        else
            iRet = SimInfoQuery.hasColumn(context, SimUtils.SmsConstants.SMS_URI, smsKey);
        // Results are read as follows: -1 means the query returned nothing and aborts detection
        // with an exception, 1 fails the check, and any other value, such as 0, passes.
        if (-1 == iRet) {
            throw new Exception("detectSms: RESULT_NO_DATA");
        }
        else {
            if (1 == iRet)
                return false;
            else
                return true;
        }
    }

    protected boolean checkCallLog(boolean isContentChecking) throws Exception {
        // This mirrors checkSms, but here the slot values are passed with A before B, while
        // checkSms passes B before A.
        if (callLogKey == null || callLogSlotA == null || callLogSlotB == null)
            return true;

        final int iRet;
        if (isContentChecking)
            iRet = SimInfoQuery.queryMatchState(context, CallLog.Calls.CONTENT_URI, callLogKey,
                    callLogSlotA, callLogSlotB);
        else
            iRet = SimInfoQuery.hasColumn(context, CallLog.Calls.CONTENT_URI, callLogKey);
        if (-1 == iRet) {
            throw new Exception("detectCallLog: RESULT_NO_DATA");
        }
        else {
            if (1 == iRet)
                return false;
            else
                return true;
        }
    }

    public SimIdProvider checkSim(boolean isColumnChecking, boolean isContentChecking)
            throws Exception {
        // Every service must resolve for both slot indices 0 and 1. With these defaults the index
        // does not change the lookup, so each pair asks for the same service twice.
        if (getPhoneService(0) == null || getPhoneService(1) == null || getSmsService(0) == null
                || getSmsService(1) == null)
            return null;

        // The table check runs when either flag is set; checkSms and checkCallLog receive
        // isContentChecking as their content flag.
        if ((isColumnChecking || isContentChecking)
                && (!checkSms(isContentChecking) || !checkCallLog(isContentChecking)))
            return null;

        // Returning this signals that the model matched; null means it did not.
        return this;
    }

    public Object getPhoneService(int nSim) {
        try {
            // Nothing is cached here, so each call does a fresh binder lookup. Any Throwable,
            // including a linkage error from the stub class, is logged and turns into null.
            return IPhone.IPhoneStub.asInterface(SimUtils.getServiceBinder("phone"));
        }
        catch (Throwable e) {
            QRomLog.e(TAG, e.toString());
            return null;
        }
    }

    public Object getSmsService(int nSim) {
        try {
            return ISms.ISmsStub.asInterface(SimUtils.getServiceBinder("isms"));
        }
        catch (Throwable e) {
            QRomLog.e(TAG, e.toString());
            return null;
        }
    }

    public Object getTelephonyService(int nSim) {
        return context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public boolean hasSim(int nSim) {
        // TODO nSim is ignored
        return SimUtils.isSimReady(context);
    }

    @Override
    public String getSimId(int nSim) {
        // TODO nSim is ignored
        return SimUtils.getDeviceId(context);
    }

    /**
     * Slot 0 or a negative index uses the public no-argument getSubscriberId. A positive index
     * calls a getSubscriberId(int) overload by reflection, and a failure there is logged and
     * yields null.
     */
    public String getSubscriberId(int nSim) {
        TelephonyManager telephonyManager = 
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String strIMSI = null;
        if (nSim <= 0)
            strIMSI = telephonyManager.getSubscriberId();
        else {
            try {
                strIMSI = (String) SimUtils.invokeMethod(telephonyManager, "getSubscriberId",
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

        return strIMSI;
    }

}
