package com.tencent.tms;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups through the package manager.
 */
public class PackageNameResolver {

    public static String[] getPackagesForUid(Context context, int uid) {
        // The package manager returns null when no package has this uid.
        return context.getPackageManager().getPackagesForUid(uid);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException for a package that isn't installed.
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
