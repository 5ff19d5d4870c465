package qrom.component.push.base.utils;

/**
 * Constants shared by the push SDK.
 */
public final class TmsConstant {
    /** Where the TCM service runs: not yet known, inside this app, built into the ROM, or in the ROM's framework. */
    public enum eTCMMode {
        /**
         * ModeHelper only ever yields Apk or Framework.
         */
        UnKnown, Apk, RomIntegration, Framework
    }
}
