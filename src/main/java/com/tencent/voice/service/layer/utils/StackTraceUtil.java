package com.tencent.voice.service.layer.utils;

import com.tencent.ai.voiceservice.log.Logger;

/**
 * Just for simpler trace logging to locate the exact caller.
 */
public final class StackTraceUtil {

    public static void logInvoke(String str) {

        Logger.log("StackTraceUtil", getCallerInfo() + " invoke [" + str + "()] ");
    }

    /**
     * Return the caller method info
     *
     * @return callerInfo with String type.
     */
    public static String getCallerInfo() {

        StringBuffer sb = new StringBuffer();
        // Frames: 0 is getCallerInfo, 1 is logInvoke, 2 is the method that called logInvoke, 3 is
        // its caller. Calling getCallerInfo directly instead shifts the result one frame up.
        StackTraceElement[] stack = (new Throwable()).getStackTrace();

        final int i = 3;
        return sb.append("[").append(stack[i].getClassName()).append(".").append(stack[i].getMethodName())
                .append(":").append(stack[i].getLineNumber()).append("]").toString();
    }

}
