/*
 * Starts a view intent for the URL from the application context, so the new-task flag is always
 * added. A missing context or URL does nothing, and a URL that no app can open is logged.
 */
package com.tencent.ai.voiceservice.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in the phone's browser.
 */
public class BrowserLauncher {

    public static void open(String url) {
        Context context = AppContext.getContext();
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException("BrowserLauncher", e);
        }
    }
}
