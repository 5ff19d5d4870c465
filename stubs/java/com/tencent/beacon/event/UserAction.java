package com.tencent.beacon.event;

import android.content.Context;

import com.tencent.beacon.upload.UploadHandleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's beacon statistics SDK (SDK and its server not had). It keeps the events
 * it is handed in memory, in order, and uploads nothing; there is no device id service, so the
 * QIMEI is empty.
 */
public class UserAction {

    /** One event as handed to onUserAction. */
    public static class Event {
        public final String name;
        public final boolean success;
        public final Map<String, String> params;

        Event(String name, boolean success, Map<String, String> params) {
            this.name = name;
            this.success = success;
            this.params = params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static Context appContext;
    private static boolean uploadEnabled = true;

    public static void initUserAction(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initUserAction(Context context, boolean enabled, long delay, UploadHandleListener listener) {
        appContext = context.getApplicationContext();
    }

    public static void setLogAble(boolean logAble, boolean detail) {
    }

    public static void setChannelID(String channelId) {
    }

    public static void setAppKey(Context context, String appKey) {
    }

    public static void setUploadMode(boolean enabled) {
        uploadEnabled = enabled;
    }

    /**
     * Records the event; false when the SDK was not initialised.
     */
    public static boolean onUserAction(String name, boolean success, long elapse, long size,
                                       Map<String, String> params, boolean realTime, boolean immediately) {
        if (appContext == null || name == null) {
            return false;
        }
        events.add(new Event(name, success, params == null ? null : new HashMap<String, String>(params)));
        return true;
    }

    public static void onAppExited() {
    }

    public static String getQIMEI() {
        return "";
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }
}
