/*
 * Process-wide switch, true by default, read and set through static methods. The AtomicBoolean
 * lets any thread read or change it without locking, and each set is logged with the new value.
 */
package com.tencent.ai.voiceservice.session;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SessionClearHelper {
    private static AtomicBoolean clearPrevSession = new AtomicBoolean(true);

    // getter
    public static boolean isClearPrevSession() {
        return clearPrevSession.get();
    }

    // setter
    public static void setClearPrevSession(boolean toCancel) {
        Logger.debug("SessionClearHelper", "setClearPrevSession() called with: clearPrevSession = [" + toCancel + "]");
        clearPrevSession.set(toCancel);
    }
}
