package com.tencent.ai.dobby.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ai.voiceservice.log.AppContext;

import java.io.File;

/**
 * App version, dimensions and sharing a file with other apps.
 */
public class ShareUtils {

    /**
     * The version name of this app, or "" when it can't be read.
     */
    public static String getBuildVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The version code of this app, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getDimensionPx(Context context, int dimenId) {
        // Same as DimenUtils.getPixelSize: rounded, and at least 1 pixel when not zero.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Offers the file to the apps that can receive it, under the given chooser title.
     */
    public static void share(String title, File file) {
        // The app context, so the chooser needs FLAG_ACTIVITY_NEW_TASK below.
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start the chooser reaches the caller.
        context.startActivity(chooser);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: only the basic fields, such as the version, are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null lets both callers fall back to "" or 0.
            return null;
        }
    }
}
