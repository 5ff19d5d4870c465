/*
 * Builds an ACTION_VIEW intent for the link and starts it from the application context. Null or
 * empty links are ignored.
 */
package com.tencent.ai.dobby.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.logging.DobbyLog;

/**
 * Opens a game's H5 play link in the phone's browser.
 */
public class GameLinkOpener {
    public static void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = VoiceApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The application context is not an activity, so starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws when no app handles the link; the error is logged and the caller
        // carries on.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DobbyLog.logException("GameLinkOpener", e);
        }
    }

}
