/*
 * Gathers extra text for crash reports from pluggable sources. On first use it scans the app's own
 * dex file for top-level classes in the statistics impl package that carry StatImpl, and keeps
 * their classes. getExtraMessage then starts with the ActionTrace dump, creates each source once
 * through its public no-arg constructor, and appends each source's message. The scan runs under a
 * lock on the collector, but creating the instances does not.
 */
package com.tencent.tms.engine.statistics;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.tencent.tms.remote.net.BuildFlags;

import qrom.component.log.QRomLog;

public final class ExtraMessageCollector {
  private static final String tag = ExtraMessageCollector.class.getSimpleName();

  private final List<CollectorEntry> entries = new ArrayList<CollectorEntry>();

  /**
   * RUNTIME retention is needed so that getAnnotation in loadImplementations can see this marker.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  public @interface StatImpl {

  }

  /**
   * Pairs a discovered class with its lazily created source; instance stays null until
   * construction first succeeds.
   */
  private static final class CollectorEntry {
    public final Class<?> implClass;
    public ExtraMessageSource instance;

    public CollectorEntry(Class<?> implClass) {
      super();
      this.implClass = implClass;
    }
  }

  public void ensureLoaded(Context context) {
    synchronized (this) {
      // An empty list triggers a rescan, so a scan that found nothing or failed is repeated on
      // every call.
      if (entries.size() == 0) {
        loadImplementations(context);
      }
    }
  }

  public String getExtraMessage(Context context) {
    ensureLoaded(context);
    String message = "";
    message += ActionTrace.getInstance().dump() + "\n";

    if (entries == null || entries.size() == 0) {
      return message;
    }

    for (CollectorEntry entry : entries) {
      if (entry != null) {
        if (entry.instance == null) {
          // A class that cannot be constructed or cast is logged and skipped; because instance
          // stays null, construction is tried again on the next call.
          try {
            entry.instance = (ExtraMessageSource) entry.implClass.getConstructor().
                newInstance();
          } catch (Exception e) {
            QRomLog.e(tag, "getExtraMsg : " + e.getMessage());
            continue;
          }
        }
        message += entry.instance.getMessage(context);
      }
    }
    return message;
  }

  private void loadImplementations(Context context) {
    DexFile dexFile = null;
    String pkgName = "com.tencent.tms.engine.statistics.impl";
    try {
      dexFile = new DexFile(context.getApplicationInfo().sourceDir);
      Enumeration<String> entries = dexFile.entries();
      while (entries.hasMoreElements()) {
        String entry = entries.nextElement();
        if (!entry.startsWith(pkgName)) {
          continue;
        }
        // skip nested classes
        int i = entry.indexOf('$', pkgName.length());
        if (i != -1) {
          continue;
        }

        // Class.forName also initializes each matching class, so static initializers in the impl
        // package run during the scan.
        Class<?> klass = Class.forName(entry);
        StatImpl anno = klass.getAnnotation(StatImpl.class);
        if (anno != null) {
          this.entries.add(new CollectorEntry(klass));
        }
      }
    } catch (Exception e) {
      QRomLog.e(tag, "error startup : " + e.getMessage());
    } finally {
      // The dex file is closed only when BuildFlags.sdkBelow11 is false.
      if (!BuildFlags.sdkBelow11) {
        if (dexFile != null) {
          try {
            dexFile.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

      }
    }
  }
}
