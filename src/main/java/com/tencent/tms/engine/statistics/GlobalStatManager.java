/*
 * Snapshots device memory and the PSS of the app's tracked processes, then reports it as one flow
 * statistic. reportSnapshot gets total and available memory from DeviceUtil and asks
 * ActivityManager for the running processes. It keeps those whose names are in the static
 * processCodes table, queries their memory by pid, and encodes everything as a slash-separated
 * code:value string for UserStatAction.reportFlow. Process names are built once from the package
 * name when the class loads.
 */
package com.tencent.tms.engine.statistics;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.tencent.tms.util.DeviceUtil;
import com.tencent.tms.remote.net.RemoteUtil;

import qrom.component.log.QRomLog;

/**
 * Collects memory usage of the device and of the app's processes for reporting.
 */
public class GlobalStatManager {

  public static final String mainProcessName;
  public static final String browserProcessName = RemoteUtil.getAppPackageName2() + ":browser";
  public static final String notifyProcessName = RemoteUtil.getAppPackageName2() + ":notify";
  /**
   * Maps each tracked process name to its code in toReportString; only names present here are
   * measured and reported.
   */
  private static Map<String, Integer> processCodes = new HashMap<String, Integer>();

  static {
    mainProcessName = RemoteUtil.getAppPackageName2();

    processCodes.put(mainProcessName, 2);
    processCodes.put(browserProcessName, 3);
    processCodes.put(notifyProcessName, 4);
  }

  private static GlobalStatManager instance = null;

  public static GlobalStatManager getInstance() {
    if (instance == null) {
      instance = new GlobalStatManager();
    }
    return instance;
  }

  public static class MemorySnapshot {
    public int totalMem = 0;//单位KB
    public int availMem = 0;//单位KB
    /**
     * Maps process name to total PSS as returned by getTotalPss.
     */
    public Map<String, Integer> processMemory = new HashMap<String, Integer>();

    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("totalMem" + " = " + totalMem + " KB");
      buffer.append("\n" + "availMem" + " = " + availMem + " KB");
      Iterator<Entry<String, Integer>> iter = processMemory.entrySet().iterator();

      while (iter.hasNext()) {
        Map.Entry<String, Integer> entry = iter.next();
        String key = entry.getKey();
        Integer val = entry.getValue();
        buffer.append("\n" + "name" + " = " + key + "  " + "totalMem" + " = " + val + " KB")
            .append("\n");
      }

      return buffer.toString();
    }

    /**
     * Code 0 is total memory and 1 is available memory, then one code:value per tracked process,
     * ending in '_'. E.g. total 2000000, available 800000 and the main process at 50000 give
     * "0:2000000/1:800000/2:50000/_". Process entries follow HashMap order, and names without a
     * code are dropped.
     */
    public String toReportString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(0).append(":").append(totalMem).append("/");
      buffer.append(1).append(":").append(availMem).append("/");
      Iterator<Entry<String, Integer>> iter = processMemory.entrySet().iterator();

      while (iter.hasNext()) {
        Map.Entry<String, Integer> entry = iter.next();
        String key = entry.getKey();
        Integer val = entry.getValue();
        Integer iValue = processCodes.get(key);
        if (iValue != null) {
          buffer.append(iValue).append(":").append(val).append("/");
        }
      }
      buffer.append("_");
      return buffer.toString();
    }
  }

  private MemorySnapshot collectSnapshot(Context context) {
    MemorySnapshot snapshot = new MemorySnapshot();
    snapshot.totalMem = DeviceUtil.getTotalMemory();
    snapshot.availMem = (int) (DeviceUtil.getAvailMemory(context));
    snapshot.processMemory = collectProcessMemory(context);
    QRomLog.d("GlobalStatManager", snapshot.toString());
    return snapshot;
  }

  private Map<String, Integer> collectProcessMemory(Context context) {
    Map<String, Integer> processMap = new HashMap<String, Integer>();
    try {
      ActivityManager am = (ActivityManager) context
          .getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) {
        return processMap;
      }
      List<RunningAppProcessInfo> lstRunningProcess = am.getRunningAppProcesses();
      // With no process list, an empty map is returned and the report carries only codes 0 and 1.
      if (lstRunningProcess == null) {
        return processMap;
      }
      SparseArray<String> pidNameMap = new SparseArray<String>();
      ArrayList<Integer> pids = new ArrayList<Integer>();
      for (RunningAppProcessInfo rap : lstRunningProcess) {
        String name = rap.processName;

        if (!TextUtils.isEmpty(name) && processCodes.containsKey(name)) {
          int pid = rap.pid;
          pids.add(pid);
          pidNameMap.put(pid, name);
        }
      }
      // getProcessMemoryInfo returns one entry per requested pid in the same order, so index i
      // maps back to its name through piObjects[i].
      int[] piObjects = new int[pids.size()];
      for (int i = 0; i < pids.size(); i++) {
        piObjects[i] = pids.get(i);
      }
      Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(piObjects);
      if (memoryInfoArray != null) {
        for (int i = 0; i < memoryInfoArray.length; i++) {
          int totalMem = memoryInfoArray[i].getTotalPss();

          String processName = null;
          int pid = piObjects[i];
          processName = pidNameMap.get(pid);

          if (!TextUtils.isEmpty(processName)) {
            processMap.put(processName, totalMem);
          }
        }
      }
    } catch (Exception e) {
      QRomLog.e("GlobalStatManager",
          "get procress exception," + e.getMessage());
    }

    return processMap;
  }

  /**
   * Returns true whether or not anything was queued: reportFlow only schedules a background
   * insert, and it drops the value if UserStatAction was never started.
   */
  public boolean reportSnapshot(Context context) {
    MemorySnapshot memorySnapshot = collectSnapshot(context);
    String value = memorySnapshot.toReportString();

    UserStatAction.reportFlow("QLAUNCHER_WIFI_RECORD_496",
        value);

    return true;
  }
}
