/*
 * Loads one native library, choosing where to look by whether QRomTCMService.isInFramework() is
 * true. In framework mode it tries two fixed /system/lib paths. Otherwise it tries
 * System.loadLibrary by name. If that fails, it tries the /system/lib file (only for apps whose
 * install path contains "system"), then the app's /data/data lib folder, then a "libs" folder
 * under getFilesDir(). When that last file is missing, copyLibraryFromApk first extracts it from
 * the APK. Every Throwable is caught and logged, so a failed search only leaves the static flag
 * false, and the next call searches again.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.qrom.tcm.QRomTCMService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class LibraryLoader {
    /**
     * Set only after a load call has returned without throwing; while it stays false, each
     * loadLibrary call repeats the whole search.
     */
    private static boolean loaded = false;
    
    /**
     * 加载lib
     * @param context
     */
    public static void loadLibrary(Context context) {
        try {
            if (!loaded) {
                LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...");
                // Framework branch: only the two fixed system paths are tried here, with no
                // copying; if neither exists nothing is loaded and no exception is raised.
                if (QRomTCMService.isInFramework()) { // qrom
                    // The framework-specific file under framework-tcm takes priority, and the
                    // plain /system/lib file is checked only when it is absent.
                    String sysPath2 = "/system/lib/" + "framework-tcm/" + "libqrom_tms_tcm_0.3" + "_framework.so";
                    File file2 = new File(sysPath2);
                    if (file2.exists()) {
                        LogUtil.LogD("LibraryLoader", "===LibraryLoader.tryLoadLibInFramework sysPath2 start..."); 
                        System.load(sysPath2);
                        LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader ...sysPath2=" + sysPath2);
                        loaded = true;
                    } else {
                        String sysPath1 = "/system/lib/" + "libqrom_tms_tcm_0.3" + ".so";
                        LogUtil.LogD("LibraryLoader", "===LibraryLoader.tryLoadLibInFramework...");
                        File file = new File(sysPath1);
                        if (file.exists()) {
                            LogUtil.LogD("LibraryLoader", "===LibraryLoader.tryLoadLibInFramework sysPath1 start...");
                            System.load(sysPath1);
                            LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader ...sysPath1=" + sysPath1);
                            loaded = true;
                        }
                    }
                } else { // apk
                    String sysPath = "/system/lib/" + "libqrom_tms_tcm_0.3" + ".so";
                    try {
                        // loadLibrary maps the short name to lib<name>.so on the app's native
                        // library path and throws UnsatisfiedLinkError when it is not found, which
                        // starts the fallback chain below.
                        System.loadLibrary("qrom_tms_tcm_0.3");
                        LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...System.loadLibrary(LIB_NAME) sucess");
                        loaded = true;
                    } catch (Throwable e) {
                        LogUtil.LogW("LibraryLoader", e);
                        try {
                            PackageInfo packageInfo = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0);
                            // The /system/lib file is used only when the installed APK path
                            // contains "system", e.g. an app under /system/app; ordinary installs
                            // fall through to the data-directory attempts.
                            if (packageInfo != null
                                    && packageInfo.applicationInfo.publicSourceDir.contains("system")) {
                                File file = new File(sysPath); // 而不是getFilesDir()目录
                                if (file.exists()) {
                                    System.load(sysPath);
                                    LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...sysPath=" + sysPath);
                                    loaded = true;
                                    // Returning here skips the data-directory attempts once the
                                    // system copy has loaded.
                                    return;
                                }
                            }
                        } catch (Throwable tr) {
                            LogUtil.LogE("LibraryLoader", tr);
                        }

                        // data下 尝试load
                        String appLibPath = "/data/data/" + context.getPackageName() + "/lib/";
                        String dataPath = appLibPath + "libqrom_tms_tcm_0.3" + ".so";
                        try {
                            File file = new File(dataPath);
                            if (file.exists()) {
                                System.load(dataPath);
                                LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...dataPath=" + dataPath);
                                loaded = true;
                            } else {
                                // Last resort: a private "libs" folder, created up front so
                                // copyLibraryFromApk has a directory to write into.
                                file = new File(context.getFilesDir(), "libs");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String otherPath = file.getAbsolutePath() + File.separator + "libqrom_tms_tcm_0.3" + ".so";
                                File file11 = new File(otherPath);
                                if (file11.exists()) {
                                    System.load(otherPath);
                                    LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader...otherPath=" + otherPath);
                                    loaded = true;
                                } else {
                                    String cpFileName = "libqrom_tms_tcm_0.3" + ".so";
                                    // The copy writes into the "libs" folder under the same file
                                    // name, so file11 names the copied file; its existence is
                                    // checked again before loading.
                                    if (copyLibraryFromApk(context, cpFileName, file)
                                            && file11.exists()) { // copy lib到data下
                                        System.load(otherPath);
                                        LogUtil.LogD("LibraryLoader", "===LibraryLoader.LibraryLoader 2...otherPath=" + otherPath);
                                        loaded = true;
                                    }
                                }
                            }
                        } catch (Throwable tr) {
                            LogUtil.LogE("LibraryLoader", tr);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            LogUtil.LogE("LibraryLoader", ex);
        }
    }
    
    // 从apk的lib/armeabi中拷贝so到指定目录
    private static boolean copyLibraryFromApk(Context context, String libName, File file) {
        InputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean ret = false;
        // FileOutputStream truncates any existing file at this path, so a stale copy is replaced.
        File outputFile = new File(file, libName);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) return false;
            String publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
            // The APK is read as a zip archive, and only the lib/armeabi entry is looked up;
            // libraries stored for other ABIs are not considered.
            JarFile jarFile = new JarFile(new File(publicSourceDir));
            String entryName = "lib/armeabi/" + libName;
            JarEntry jarEntry = jarFile.getJarEntry(entryName);
            if (jarEntry == null) {
                LogUtil.LogD("LibraryLoader", "LibraryLoader tryCopySo package not contain tcm.so");
                return false;
            }
            fileInputStream = jarFile.getInputStream(jarEntry);
            fileOutputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[2048];
            int read;
            // Copies in 2048-byte chunks until read returns -1 at the end of the entry.
            while((read = fileInputStream.read(buffer))!=-1) {
                fileOutputStream.write(buffer,0,read);
            }
            fileOutputStream.flush();
            // true only after every byte is written and flushed; any exception returns false, and
            // the finally block still closes whichever streams were opened.
            ret = true;
        } catch (Exception e) {
            LogUtil.LogE("LibraryLoader", e);
            return false;
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
