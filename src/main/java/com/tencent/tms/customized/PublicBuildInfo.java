package com.tencent.tms.customized;

import android.content.Context;

/**
 * Build facts of the installed app.
 */
public class PublicBuildInfo {

    /**
     * The app's version code, 0 when it can't be read.
     */
    public static int getAppUiBuildVersionInt(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure gives 0, so callers can't tell it from a build whose version code is 0.
            return 0;
        }
    }
}
