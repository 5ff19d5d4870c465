package com.tencent.voice.service.layer.phone.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.phone.calllog.model.CallLogEntry;
import com.tencent.voice.service.layer.phone.calllog.util.DateUtils;

import qrom.component.wup.base.ContextHolder;

/**
 * Static helpers that read the device call log and return at most one entry, the newest match.
 */
public final class CallLogHelper
{
  private static Context getAppContext()
  {
    return ContextHolder.getApplicationContext();
  }
  
  public static String getNumberByName(String paramString)
  {
    CallLogEntry localCallLogEntry = queryCallLogByName(paramString);
    if (localCallLogEntry == null) {
      return null;
    }
    return localCallLogEntry.getNumber();
  }
  
  /**
   * Finds the newest call from a contact with exactly this name within the last three months, or
   * null if there is none.
   */
  public static CallLogEntry queryCallLogByName(String paramString)
  {
    // Cutoff is three calendar months before now, keeping the current time of day.
    long l = DateUtils.getMonthsAgoMillis(3, false);
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("name");
    localStringBuilder.append("!=");
    localStringBuilder.append('\'');
    localStringBuilder.append("null");
    localStringBuilder.append('\'');
    localStringBuilder.append(" AND ");
    localStringBuilder.append("date");
    localStringBuilder.append(">");
    localStringBuilder.append(l);
    localStringBuilder.append(" AND ");
    localStringBuilder.append("name");
    localStringBuilder.append("=");
    localStringBuilder.append('\'');
    // quotes are doubled so the name stays inside the SQL string literal
    localStringBuilder.append(String.valueOf(paramString).replace("'", "''"));
    localStringBuilder.append('\'');
    String str = localStringBuilder.toString();
    CallLogEntry localCallLogEntry = queryCallLog(str);
    Logger.log("PhoneCallHelper", "readCallLogData() called with: queryName = [" + paramString + "], selection: " + str + ", data: " + localCallLogEntry);
    return localCallLogEntry;
  }
  
  public static CallLogEntry queryLastCallLog()
  {
    // No selection, so this is the newest entry in the whole log, with no three-month limit.
    CallLogEntry localCallLogEntry = queryCallLog(null);
    Logger.log("PhoneCallHelper", "readLastCallLogData() called with: data = [" + localCallLogEntry + "]");
    return localCallLogEntry;
  }
  
  /**
   * Reads only the first row of the query sorted by date, newest first, into an entry; returns
   * null when the cursor is null or empty, or when date or type cannot be parsed.
   */
  private static CallLogEntry queryCallLog(String paramString)
  {
    // Used only for the log line below, not for filtering.
    long l1 = DateUtils.getMonthsAgoMillis(3, false);
    Cursor localCursor = null;
    try
    {
      localCursor = getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, paramString, null, "date DESC");
      if (localCursor == null) {
        return null;
      }
      int i = localCursor.getColumnIndex("number");
      int j = localCursor.getColumnIndex("name");
      int k = localCursor.getColumnIndex("duration");
      int m = localCursor.getColumnIndex("date");
      int n = localCursor.getColumnIndex("type");
      if (!localCursor.moveToNext()) {
        return null;
      }
      CallLogEntry localCallLogEntry = new CallLogEntry();
      String str1 = localCursor.getString(j);
      String str2 = localCursor.getString(i);
      // Date and type are read as text and parsed; a bad value throws NumberFormatException and
      // yields null.
      long l2 = Long.valueOf(localCursor.getString(m)).longValue();
      String str3 = localCursor.getString(k);
      int i1 = Integer.parseInt(localCursor.getString(n));
      localCallLogEntry.setName(str1);
      localCallLogEntry.setNumber(str2);
      localCallLogEntry.setDate(l2);
      localCallLogEntry.setDuration(str3);
      localCallLogEntry.setType(i1);
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append("readCallLog() called data: ");
      localStringBuilder.append(localCallLogEntry.toString());
      localStringBuilder.append(", monthBefore: ");
      localStringBuilder.append(DateUtils.formatDate(l1));
      localStringBuilder.append("(");
      localStringBuilder.append(l1);
      localStringBuilder.append("), now: ");
      localStringBuilder.append(DateUtils.formatNow());
      Logger.log("PhoneCallHelper", localStringBuilder.toString());
      return localCallLogEntry;
    }
    catch (NumberFormatException localNumberFormatException)
    {
      localNumberFormatException.printStackTrace();
      return null;
    }
    finally
    {
      // The cursor is closed on every path, including the early returns.
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
}
