/*
 * Reads a device GUID from a helper library shipped in the app's assets. getGuid first copies the
 * asset into the files directory as an apk, then loads it with a DexClassLoader and drives a
 * reader object entirely through reflection. Any failure, or a reader that reports the GUID
 * invalid, yields an empty string.
 */
package com.tencent.ai.sdk.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GuidUtil {

    private static final String FRAMEWORK_GUID_PNAME = "qb_guidutil_impl.data";
    private static final String FRAMEWORK_GUID_FNAME = "qb_guidutil_impl.apk";

    public static String getGuid(Context context) {
        String guid = "";

        // 拷贝 apk
        prepareGuidApk(context);

        // 镜像路径
        String filePath = context.getFilesDir().getPath() + "/" + FRAMEWORK_GUID_FNAME;

        try {
            LogUtils.debug("QBGuidUtil", "filePath:" + filePath);

            // 加载镜像
            DexClassLoader cl = new DexClassLoader(filePath, context.getFilesDir().getPath(), null, context.getClassLoader());
            Class c = cl.loadClass("com.tencent.mtt.guid.GuidReaderFactory");
            Method m = c.getDeclaredMethod("create", new Class[]{Context.class});
            // The static factory is called for its effects. The reader is then built from the
            // factory's declared return type.
            m.invoke(null, context);

            Class<?> forName = m.getReturnType();
            Constructor<?>[] constructors = forName.getDeclaredConstructors();
            // The first declared constructor is opened and invoked with no arguments. If it needs
            // arguments, the exception lands in the catch and the GUID is empty.
            constructors[0].setAccessible(true);
            Object guidReader = constructors[0].newInstance();
            Method getStrGuid = forName.getDeclaredMethod("getStrGuid");
            Method isGuidValid = forName.getDeclaredMethod("isGuidValid");

            guid = (String) getStrGuid.invoke(guidReader);
            boolean isValid = (Boolean)isGuidValid.invoke(guidReader);

            LogUtils.verbose("QBGuidUtil", "str = " + guid + ", valid = " + isValid);

            if (!isValid) {
                guid = "";
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("QBGuidUtil", "loadDexFile", e);
            guid = "";
        }

        return guid;
    }

    private static void prepareGuidApk(Context context) {
        String dirPath = context.getFilesDir().getPath() + "/";
        File assetsPath = new File(dirPath);

        if(!assetsPath.exists()) {
            assetsPath.mkdirs();
        }

        File pluginUpdateFile = new File(assetsPath, FRAMEWORK_GUID_FNAME);
        // Any earlier copy is deleted, so each call loads a freshly copied file.
        if(pluginUpdateFile.exists()) {
            pluginUpdateFile.delete();
        }

        copyAsset(context, FRAMEWORK_GUID_PNAME, pluginUpdateFile);
        pluginUpdateFile.setExecutable(true, false);
    }


    private static void copyAsset(Context context, String src, File dst) {
        FileOutputStream out = null;
        InputStream in = null;

        try {
            in = context.getAssets().open(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1 KB chunks until read reports the end. A failed open or read is only
            // logged, which leaves a missing or partial file that makes the later load fail.
            while((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }

        } catch (Exception e) {
            LogUtils.errorWithThrowable("QBGuidUtil", "copyFile", e);
        }
        finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
