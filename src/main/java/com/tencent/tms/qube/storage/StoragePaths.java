/*
 * Resolves app locations on external storage: the per-app files directory, a net resource
 * directory under tencent/qrom with its env.ini, and streams over bundled assets. Failures come
 * back as null or as a hand-built path rather than as exceptions.
 */
package com.tencent.tms.qube.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/*
 * 存储路径管理
 * 目录结构说明
 * {external sdcard}:
 *                      |--Android/data/{packagename}/files/
 *                      
 *                      |--tencent/qrom/
 */
public final class StoragePaths {

    /**
     * Tries the platform's external files directory first; if that throws or returns null, builds
     * the same Android/data layout from the storage root and creates it.
     */
    public static File getFilesDir(Context context, String prifix) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(prifix);
        } catch (Exception ex) {
        }

        // 无法获取时手动拼出"/sdcard/Android/data/{packagename}/files"
        if (dir == null) {
            if (prifix == null) {
                dir = new File(getExternalStorageRoot().getAbsolutePath() + "/Android/data/"
                        + context.getPackageName() + "/files");
            } else {
                dir = new File(getExternalStorageRoot().getAbsolutePath() + "/Android/data/"
                        + context.getPackageName() + "/files/" + prifix);
            }
            if (!dir.exists())
                dir.mkdirs();
        }

        
        return dir;
    }

    public static InputStream openAsset(Context context, String filename) {
        AssetManager am = context.getAssets();
        InputStream ret = null;
        try {
            // ACCESS_STREAMING suits sequential reads; the caller owns the returned stream and
            // must close it, and a missing asset yields null.
            ret = am.open(filename, AssetManager.ACCESS_STREAMING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获得外部存储卡的根目录
     * @return
     */
    public static File getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }
    
	/**
	 * 返回net的资源路径
	 * @param context
	 * @return null:如果context为空,net/{packagename}
	 */
	public static String getNetDirPath(Context context) {
		if (context == null)
			return null;
		// Dots become underscores, so package a.b.c becomes a_b_c.
		String packageName = context.getPackageName().replace(".", "_");
		String storagePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// With root /storage/emulated/0 and package a.b this gives
		// /storage/emulated/0//tencent/qrom/net/a_b.
		return storagePath + File.separator + "/tencent/qrom/net"
				+ File.separator + packageName;
	}

	/**
	 * 返回端环境的配置文件
	 * @param context
	 * @return env.ini
	 */
	public static File getEnvIniFile(Context context) {
		if (context == null)
			return null;
		String path = getNetDirPath(context);
		// Only builds the path to env.ini in the net directory; the file is neither created nor
		// checked.
		File envIniFile = new File(path, "env.ini");
		return envIniFile;
	}
    
    /**
     * Maps file extensions to MIME types, filled once when the class loads.
     */
    private static HashMap<String, String> mimeTypes = new HashMap<String, String>();
    static {
        mimeTypes.put("flv", "video/flv");
        mimeTypes.put("rmvb", "video/rmvb");
    }

}
