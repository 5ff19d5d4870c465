/*
 * Finds external-storage locations: the app's external files directory for a subfolder, the
 * storage root, and whether storage is mounted. Exceptions from the platform calls are swallowed,
 * so callers get a fallback path or false instead.
 */
package com.tencent.ai.dobby.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {
    public static File getAppFilesDir(Context context, String picPath) {
        File dir = null;
        try {
            // getExternalFilesDir returns null when storage is unavailable. A thrown exception
            // also leaves dir null, and both cases lead to the manual path below.
            dir = context.getExternalFilesDir(picPath);
        } catch (Exception e) {
        }
        if (dir == null) {
            // Fall back to building the external files path by hand
            String targetDir = null;
            // A null picPath gives the files root itself, <root>/Android/data/<package>/files,
            // with no subfolder.
            if (picPath == null) {
                targetDir = getExternalStorageRoot().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files";
            } else {
                targetDir = getExternalStorageRoot().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files/" + picPath;
            }
            dir = new File(targetDir);
            // The File is returned whether or not mkdirs succeeds.
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    public static File getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 判断sd卡是否存在
     *
     * @return true存在，false不存在
     */
    public static boolean isExternalStorageMounted() {
        boolean res = false;
        try {
            // Counts only the exact MEDIA_MOUNTED state; read-only or any exception yields false.
            res = TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
        } catch (Exception e) {
        }
        return res;
    }


}
