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
  
  /**
   * Keys 1, 2 and 4 name the backends; getRecord looks them up by these keys, so changing one here
   * means changing both.
   */
  private MidManager(Context paramContext)
  {
    this.appContext = paramContext.getApplicationContext();
    this.storages = new HashMap(3);
    this.storages.put(Integer.valueOf(1), new PrefsMidStorage(paramContext));
    this.storages.put(Integer.valueOf(2), new FileMidStorage(paramContext));
    this.storages.put(Integer.valueOf(4), new SystemMidStorage(paramContext));
  }
  
  private MidRecord findValid(List<Integer> paramList)
  {
    // Always true, so even an empty list reaches the loop and then falls through to a default
    // record.
    if (paramList.size() >= 0)
    {
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        Object localObject = (Integer)localIterator.next();
        localObject = this.storages.get(localObject);
        if (localObject != null)
        {
          localObject = ((MidStorage)localObject).read();
          // A readable record whose mid fails isValidMid is skipped and the next backend is tried.
          if ((localObject != null) && (MidUtils.isValidMid(((MidRecord)localObject).midValue))) {
            return (MidRecord)localObject;
          }
        }
      }
    }
    // Never returns null, so callers can set fields without a check.
    return new MidRecord();
  }
  
  /**
   * The first caller's context builds the single instance; later contexts are ignored.
   */
  public static synchronized MidManager getInstance(Context paramContext)
  {
    MidManager localMidManager;
    if (instance == null) {
      instance = new MidManager(paramContext);
    }
    localMidManager = instance;
    return localMidManager;
  }
  
  public final MidRecord getRecord()
  {
    // Priority order: prefs first, then file, then system store.
    return findValid(new ArrayList(Arrays.asList(new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4) })));
  }
  
  public final void setMid(String paramString)
  {
    // Keeps the ui and mc fields of the best existing record and fills only the empty ones.
    MidRecord localMidRecord = getRecord();
    localMidRecord.midValue = paramString;
    if (!MidUtils.isNotEmpty(localMidRecord.uiId)) {
      localMidRecord.uiId = MidUtils.getUiId(this.appContext);
    }
    if (!MidUtils.isNotEmpty(localMidRecord.mcCode)) {
      localMidRecord.mcCode = MidUtils.getMcCode(this.appContext);
    }
    localMidRecord.timestamp = System.currentTimeMillis();
    // HashMap order is unspecified, so the write order across backends is too; every backend gets
    // the same record.
    Iterator localIterator = this.storages.entrySet().iterator();
    while (localIterator.hasNext()) {
      ((MidStorage)((Map.Entry)localIterator.next()).getValue()).write(localMidRecord);
    }
  }
}
