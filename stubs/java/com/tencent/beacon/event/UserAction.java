package com.tencent.beacon.event;

import android.content.Context;

import com.tencent.beacon.upload.UploadHandleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's beacon statistics SDK (not had): nothing is uploaded; the events
 * reported after init are kept in this process, newest last.
 */
public class UserAction {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean initialized;

    public static void setLogAble(boolean logAble, boolean logDetail) {
    }

    public static boolean initUserAction(Context context) {
        initialized = context != null;
        return initialized;
    }

    public static boolean initUserAction(Context context, boolean enabled, long delay, UploadHandleListener listener) {
        return initUserAction(context);
    }

    public static void setChannelID(String channelId) {
    }

    public static void setAppKey(Context context, String appKey) {
    }

    public static void setUploadMode(boolean enabled) {
    }

    public static void onAppExited() {
    }

    /**
     * No device id service here: the QIMEI is empty.
     */
    public static String getQIMEI() {
        return "";
    }

    public static boolean onUserAction(String eventName, boolean success, long elapse, long size,
                                       Map<String, String> params, boolean realTime, boolean immediately) {
        if (!initialized || eventName == null) {
            return false;
        }
        events.add(params == null ? eventName : eventName + params);
        return true;
    }

    public static List<String> getReportedEvents() {
        return events;
    }
}
