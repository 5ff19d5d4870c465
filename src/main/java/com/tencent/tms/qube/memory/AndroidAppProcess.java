/*
 * Builds a RunningAppProcessInfo for one process id from the process's files under /proc and from
 * platform calls, and does not ask ActivityManager for it. The constructor fills the inherited
 * fields in a fixed order. The name comes from cmdline and the uid from a reflected Process
 * method. That uid gives the package list, and oom_adj gives the importance, mapped onto the
 * ActivityManager importance constants. A failure in any of the first three steps propagates out
 * of the constructor, so a caller gets either a populated object or an exception. Only the
 * importance step falls back to a default.
 */
package com.tencent.tms.qube.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tms.PackageNameResolver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

//Android支持的进程信息类
public class AndroidAppProcess extends ActivityManager.RunningAppProcessInfo {

    /**
     * Thresholds for getImportanceFromAdj: adj values of 5 and above count as service, and 3 or 4
     * count as perceptible.
     */
    private final int SERVICE_ADJ = 5;
    private final int BACKUP_APP_ADJ = 3;

    /**
     * Reflected handle kept in a static field and shared by all instances after the first lookup;
     * the null check and the assignment are not synchronized.
     */
    private static Method getPkgNameFromUIDMethod = null;

    public AndroidAppProcess(Context context, int pid) throws Exception {
        this.pid = pid;
        this.processName = this.getProcessName(pid);
        // Must run before the next line, which reads the uid field this sets.
        this.uid = this.getUidFromPid(pid);
        this.pkgList = getPackageFromUid(context, uid);
        this.importance = getImportanceFromPid(pid);

    }

    //根据pid获取进程名称
    private String getProcessName(int pid) throws IOException {
        String name = "";
        try {
            String fn = String.format(Locale.getDefault(), "/proc/%d/cmdline", pid);
            // String.trim drops leading and trailing characters up to U+0020, which includes the
            // NUL bytes that cmdline may end with.
            name = readFile(fn).trim();
        } catch (Exception ex) {
            throw ex;
        }
        return name;
    }

    //读取文件内容并返回
    private String readFile(String path) throws IOException {
        String content = "";
        BufferedReader br = null;
        try {
            StringBuilder text = new StringBuilder();
            br = new BufferedReader(new FileReader(path));
            String line = br.readLine();
            String newLine = "";
            // Puts "\n" only between lines, so the result has no trailing newline and an empty
            // file yields "".
            while (line != null) {
                text.append(newLine).append(line);
                newLine = "\n";
                line = br.readLine();
            }
            content = text.toString();
        } catch (Exception e) {
            throw e;
        } finally {
            // Closes the reader on both the success path and the failure path.
            if (br != null)
                br.close();
        }
        return content;
    }

    //根据pid获取uid
    private int getUidFromPid(int pid) throws Exception {
        int uid = 0;
        try {
            if (getPkgNameFromUIDMethod == null) {
                // invoke is called with a null target, so the looked-up method is treated as
                // static; setAccessible allows the call even though the method is not public.
                getPkgNameFromUIDMethod = android.os.Process.class.getDeclaredMethod("getUidForPid", int.class);
                getPkgNameFromUIDMethod.setAccessible(true);
            }
            uid = (Integer) getPkgNameFromUIDMethod.invoke(null, pid);
        } catch (Exception ex) {
            throw ex;
        }
        return uid;
    }

    //根据uid 获取包名(可能返回多个)
    private String[] getPackageFromUid(Context context, int uid) throws Exception {
        String[] packageNames = PackageNameResolver.getPackagesForUid(context, uid);
        // A null or empty result is turned into an exception, so a constructed object never has an
        // empty pkgList.
        if (packageNames == null || packageNames.length == 0) {
            throw new Exception("getPackageFromUid get package empty is 0");
        }
        return packageNames;
    }

    //获取pid 的优先级算法
    private int getImportanceFromPid(int pid) {
        int importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        int adj = -10000;
        // -10000 is the value used for a non-positive pid or for an oom_adj file that cannot be
        // read or parsed; getImportanceFromAdj maps it to IMPORTANCE_EMPTY.
        if (pid <= 0) {
            adj = -10000;
        } else {
            try {
                String fileName = String.format(Locale.getDefault(), "/proc/%d/oom_adj", pid);
                String content = readFile(fileName);
                adj = Integer.parseInt(content.trim());
            } catch (Exception ex) {
                adj = -10000;
            }
        }
        importance = getImportanceFromAdj(adj);
        return importance;
    }


    /**
     * Example: adj 7 gives SERVICE, adj 4 gives PERCEPTIBLE, and adj 0 or any negative value other
     * than -32 and -10000 gives VISIBLE.
     */
    private int getImportanceFromAdj(int adj) {
        int importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // This check comes first because both values are below BACKUP_APP_ADJ and would otherwise
        // fall through to VISIBLE.
        if (adj == -10000 || adj == -32) {
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
        } else {
            if (adj >= SERVICE_ADJ) {
                importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            } else if (adj >= BACKUP_APP_ADJ) {
                importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
            } else {
                importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return importance;
    }
}
