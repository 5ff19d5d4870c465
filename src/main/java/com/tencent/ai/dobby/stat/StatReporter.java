/*
 * Wraps the UserAction analytics library: initialize turns its logging off and sets it up with a
 * Context, and each report method sends a named event with no parameters, one key/value pair or
 * two. All three report methods pass the same fixed arguments and differ only in the parameter
 * map.
 */
package com.tencent.ai.dobby.stat;

import android.content.Context;

import com.tencent.beacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    public static void initialize(Context context) {
        UserAction.setLogAble(false, false);
        UserAction.initUserAction(context);
    }

    public static void reportEvent(String eventName) {
        UserAction.onUserAction(eventName, true, -1L, -1L, null, true, true);
    }

    public static void reportEventWithParam(String eventName, String key, String value) {
        Map<String ,String> params = new HashMap<String, String>();
        params.put(key, value);
        UserAction.onUserAction(eventName, true, -1L, -1L, params, true, true);
    }

    public static void reportEventWithParams(String eventName, String key1, String value1, String key2, String value2) {
        Map<String ,String> params = new HashMap<String, String>();
        // If key1 equals key2, the HashMap keeps only value2, so the event carries a single
        // parameter.
        params.put(key1, value1);
        params.put(key2, value2);
        UserAction.onUserAction(eventName, true, -1L, -1L, params, true, true);
    }

}
