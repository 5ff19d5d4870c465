package com.tencent.voice.service.layer.app;

import android.graphics.drawable.Drawable;

/**
 * One launchable app: its label, package, icon, and the activity class to start (tag; empty for
 * the package's own launch activity).
 */
public class AppInfo {
    public String appName;
    public String packageName;
    /**
     * Null or empty means launchFirstOf uses getLaunchIntentForPackage.
     */
    public String tag;
    public Drawable icon;
}
