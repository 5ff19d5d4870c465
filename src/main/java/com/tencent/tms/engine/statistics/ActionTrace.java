/*
 * Keeps a process-wide in-memory trace of recent action messages. record and its prefixed variants
 * timestamp each message into a queue built with capacity 100 and echo it to the debug log. dump
 * joins the stored entries into the text that ExtraMessageCollector adds to crash reports.
 */
package com.tencent.tms.engine.statistics;

import com.tencent.tms.util.BoundedQueue;

import qrom.component.log.QRomLog;

public class ActionTrace {
  private static final String tag = ActionTrace.class.getSimpleName();

  private BoundedQueue<String> records = new BoundedQueue<String>(100);

  private static ActionTrace instance;

  public static ActionTrace getInstance() {
    if (instance == null) {
      synchronized (ActionTrace.class) {
        if (instance == null) {
          instance = new ActionTrace();
        }
      }
    }
    return instance;
  }

  private ActionTrace() {

  }

  public void record(String msg) {
    // Each entry starts with a newline and the epoch milliseconds, so dump yields one line per
    // record, e.g. "\n<millis> r:msg".
    records.add("\n" + System.currentTimeMillis() + " " + msg);
    QRomLog.d(tag, msg);
  }

  public void recordReceive(String msg) {
    record("r:" + msg);
  }

  public void recordProcess(String msg) {
    record("p:" + msg);
  }

  public String dump() {
    String str = "\n";
    if (records != null && records.size() != 0) {
      for (String string : records) {
        str += string;
      }
    }
    return str;
  }
}
