/*
 * Base for one backend that stores a record as encoded JSON text. Subclasses supply isEnabled,
 * getKey and saveRaw, while read and write handle the decoding, encoding and JSON.
 */
package com.tencent.mid.sdk.local.store;

import android.content.Context;

public abstract class MidStorage
{
  protected Context context = null;
  
  protected MidStorage(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public final MidRecord read()
  {
    MidRecord localMidRecord = null;
    String str;
    if (isEnabled()) {
      // The getKey value is decoded; when the backend is disabled or decoding yields null, read
      // returns null and findValid skips it.
      str = MidUtils.decode(getKey());
    } else {
      str = null;
    }
    if (str != null) {
      localMidRecord = MidRecord.parse(str);
    }
    return localMidRecord;
  }
  
  protected abstract boolean isEnabled();
  
  public final void write(MidRecord paramMidRecord)
  {
    // A null record or a disabled backend writes nothing.
    if (paramMidRecord != null)
    {
      String str = paramMidRecord.toString();
      if (isEnabled()) {
        saveRaw(MidUtils.encode(str));
      }
    }
  }
  
  protected abstract String getKey();
  
  protected abstract void saveRaw(String paramString);
}
