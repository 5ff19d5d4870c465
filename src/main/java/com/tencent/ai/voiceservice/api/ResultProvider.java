/*
 * Returns a string for a request built from two ints, a session id and a Bundle; registered with
 * ErrorReporter.
 */
package com.tencent.ai.voiceservice.api;

import android.os.Bundle;

public interface ResultProvider {
    String handleRequest(int errorCode, int i, String sessionId, Bundle arguments);
}
