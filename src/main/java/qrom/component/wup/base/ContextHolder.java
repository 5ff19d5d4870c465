package qrom.component.wup.base;

import android.content.Context;

/**
 * Holds the application context handed to the WUP component at startup.
 */
public class ContextHolder {
    private static volatile Context sApplicationContext;

    public static void setApplicationContext(Context context) {
        // A null context is ignored, and the earlier context is kept.
        if (context != null) {
            // Prefers the application context so that a short-lived context, such as an activity,
            // is not held.
            sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
