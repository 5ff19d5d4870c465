/*
 * Keeps one MID record across three storage backends, keyed 1, 2 and 4. getRecord reads them in
 * that order and returns the first record with a valid mid. setMid starts from that record, sets
 * the new mid, fills in a missing ui or mc value, stamps the time and writes the record to every
 * backend.
 */
package com.tencent.mid.sdk.local.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MidManager
{
  private static MidManager instance = null;
  private Map<Integer, MidStorage> storages = null;
  private int failCount = 0;
  private Context appContext = null;
  
  private MidManager(Context context)
  {
    // The application context is kept for setMid's lookups, while the backends get the context
    // that was passed in.
    this.appContext = context.getApplicationContext();
    this.storages = new HashMap(3);
    this.storages.put(Integer.valueOf(1), new PrefsMidStorage(context));
    this.storages.put(Integer.valueOf(2), new FileMidStorage(context));
    this.storages.put(Integer.valueOf(4), new SystemMidStorage(context));
  }
  
  /**
   * Unmapped keys and backends whose read returns null are skipped; an earlier key wins, and with
   * no match a default record with mid "0" is returned.
   */
  private MidRecord findValid(List<Integer> storageKeys)
  {
    if (storageKeys.size() >= 0)
    {
      Iterator iterator = storageKeys.iterator();
      while (iterator.hasNext())
      {
        Object localObject = (Integer)iterator.next();
        localObject = this.storages.get(localObject);
        if (localObject != null)
        {
          localObject = ((MidStorage)localObject).read();
          if ((localObject != null) && (MidUtils.isValidMid(((MidRecord)localObject).midValue))) {
            return (MidRecord)localObject;
          }
        }
      }
    }
    return new MidRecord();
  }
  
  /**
   * The lock on the class ensures one instance; the context from the first call is kept and later
   * contexts are ignored.
   */
  public static synchronized MidManager getInstance(Context context)
  {
    MidManager manager;
    if (instance == null) {
      instance = new MidManager(context);
    }
    manager = instance;
    return manager;
  }
  
  public final MidRecord getRecord()
  {
    return findValid(new ArrayList(Arrays.asList(new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4) })));
  }
  
  public final void setMid(String mid)
  {
    // Starting from the current record keeps an existing ui and mc value; with nothing valid it is
    // a fresh default record.
    MidRecord record = getRecord();
    record.midValue = mid;
    if (!MidUtils.isNotEmpty(record.uiId)) {
      record.uiId = MidUtils.getUiId(this.appContext);
    }
    if (!MidUtils.isNotEmpty(record.mcCode)) {
      record.mcCode = MidUtils.getMcCode(this.appContext);
    }
    record.timestamp = System.currentTimeMillis();
    Iterator iterator = this.storages.entrySet().iterator();
    // The same record goes to every backend; each one checks isEnabled itself, so a disabled
    // backend writes nothing.
    while (iterator.hasNext()) {
      ((MidStorage)((Map.Entry)iterator.next()).getValue()).write(record);
    }
  }
}
