package qrom.component.push.core;

import android.qrom.tcm.QRomTCMService;

import qrom.component.push.base.utils.TmsConstant;

public final class ModeHelper {
    /** Framework when the ROM's framework holds the TCM service, else the service runs in this app. */
    public static TmsConstant.eTCMMode getMode() {
        // Never gives UnKnown or RomIntegration.
        return QRomTCMService.isInFramework() ? TmsConstant.eTCMMode.Framework : TmsConstant.eTCMMode.Apk;
    }
}
