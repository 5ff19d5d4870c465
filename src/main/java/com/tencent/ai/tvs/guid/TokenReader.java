/*
 * Loads a separate dex package shipped in the app's assets and reads a guid from it through
 * reflection. The one shared instance is built on the first getInstance call, and that call's
 * context drives the whole load. extractApk copies the asset into the files directory,
 * loadGuidReader opens the copy with DexClassLoader and builds the reader object, and getGuid and
 * isGuidValid then call methods on that object by name. If the first load fails, both fields stay
 * null and the getters fall back to an empty string and false.
 */
package com.tencent.ai.tvs.guid;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TokenReader {
    private Object guidReader;
    /**
     * Methods are looked up here with getDeclaredMethod, so they must be declared on this class
     * itself, not inherited from a superclass.
     */
    private Class guidReaderClass;

    private static TokenReader instance;

    /**
     * The context is used only on the first call; later calls ignore the one they pass.
     */
    public synchronized static TokenReader getInstance(Context context){
        if (instance == null){
            instance = new TokenReader(context);
        }
        return instance;
    }

    private TokenReader(Context context){
        loadGuidReader(context);
    }

    /**
     * 加载GuidReader插件
     *
     */
    public void loadGuidReader(Context tcurContext) {
        // 1、提取出插件apk
        extractApk(tcurContext);

        // 2、利用DexClassLoader来加载插件apk
        String dexPath = tcurContext.getFilesDir().getPath() + "/" + "qb_guidutil_impl.apk";
        // The optimized dex output goes into the same files directory as the copied package.
        String odexPath = tcurContext.getFilesDir().getPath();
        ClassLoader parentClassLoader = tcurContext.getClassLoader();
        // The app's class loader is the parent, so Context seen by the plugin is the same class as
        // here, and the lookup of create(Context) can match.
        DexClassLoader dex = new DexClassLoader(dexPath, odexPath, null, parentClassLoader);

        Class<?> clazz;
        try {
            // 3、利用反射创建GuidReader对象
            clazz = dex.loadClass("com.tencent.mtt.guid.GuidReaderFactory");
            Method createMethod = clazz.getDeclaredMethod("create", new Class[]{Context.class});
            // create is static, hence the null receiver; the object it returns is not kept.
            createMethod.invoke(null, tcurContext);

            // The reader type is taken from create's declared return type.
            guidReaderClass = createMethod.getReturnType();
            Constructor[] ctors = guidReaderClass.getDeclaredConstructors();
            // newInstance passes no arguments, so the first declared constructor must take none;
            // otherwise the exception lands in the catch below.
            ctors[0].setAccessible(true);
            guidReader = ctors[0].newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取GUID的方法, 如果创建GuidReader对象失败，或者调用获取String guid值失败，需要返回空字符串
     */
    public String getGuid() {
        String guid = "";
        try {
            // If loading failed, guidReaderClass is null and this throws, so the catch returns the
            // empty string.
            Method getStrGuidmethod = guidReaderClass.getDeclaredMethod("getStrGuid");
            // A null result from the plugin is returned as null, not as an empty string.
            guid = (String) getStrGuidmethod.invoke(guidReader);
        } catch (Exception e) {
            e.printStackTrace();
            return guid;
        }
        return guid;
    }

    public boolean isGuidValid(){
        boolean valid = false;
        try {
            Method isGuidValidMethod = guidReaderClass.getDeclaredMethod("isGuidValid");
            // Unboxing a null result would throw; the catch then leaves valid false.
            valid = (boolean) isGuidValidMethod.invoke(guidReader);
        } catch (Exception e){
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * 将assets文件夹下的插件文件提取到：
     *  * - <files目录>/qb_guidutil_impl.apk
     *
     */
    private static void extractApk(Context tcurContext) {
        String des_path = tcurContext.getFilesDir().getPath() + "/";
        File des_dir = new File(des_path);
        if (!des_dir.exists()) {
            des_dir.mkdirs();
        }
        File des_file = new File(des_dir, "qb_guidutil_impl.apk");
        // Any old copy is deleted, so every load rewrites the file from the asset.
        if (des_file.exists()) {
            des_file.delete();
        }
        String src_file = "qb_guidutil_impl.data";
        copyAsset(tcurContext, src_file, des_file);
        // ownerOnly is false, so the file is marked executable for all users.
        des_file.setExecutable(true, false);
    }

    /**
     * 复制assets中的插件文件
     */
    private static void copyAsset(Context context, String src, File des) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(src);
            fos = new FileOutputStream(des);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }

            // With no finally block, the streams are closed here on success and in the catch on
            // failure.
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
