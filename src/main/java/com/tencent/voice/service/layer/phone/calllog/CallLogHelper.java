/*
 * Reads the newest matching row from the Android call log and returns it as a CallLogEntry.
 * queryCallLogByName and queryLastCallLog each build an optional selection and pass it to
 * queryCallLog. queryCallLog sorts by date descending, reads only the first row and always closes
 * the cursor. getNumberByName just unwraps the number from the by-name lookup.
 */
package com.tencent.voice.service.layer.phone.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.phone.calllog.model.CallLogEntry;
import com.tencent.voice.service.layer.phone.calllog.util.DateUtils;

import qrom.component.wup.base.ContextHolder;

public final class CallLogHelper
{
  private static Context getAppContext()
  {
    return ContextHolder.getApplicationContext();
  }
  
  /**
   * Returns null when no call from the last three months has exactly this name.
   */
  public static String getNumberByName(String name)
  {
    CallLogEntry entry = queryCallLogByName(name);
    if (entry == null) {
      return null;
    }
    return entry.getNumber();
  }
  
  public static CallLogEntry queryCallLogByName(String name)
  {
    // The cutoff is now minus three calendar months at the same time of day; for example, 14:00 on
    // 10 August gives 14:00 on 10 May, and calls at or before that instant are excluded.
    long l = DateUtils.getMonthsAgoMillis(3, false);
    StringBuilder selectionBuilder = new StringBuilder();
    selectionBuilder.append("name");
    selectionBuilder.append("!=");
    selectionBuilder.append('\'');
    selectionBuilder.append("null");
    selectionBuilder.append('\'');
    selectionBuilder.append(" AND ");
    selectionBuilder.append("date");
    selectionBuilder.append(">");
    selectionBuilder.append(l);
    selectionBuilder.append(" AND ");
    selectionBuilder.append("name");
    selectionBuilder.append("=");
    selectionBuilder.append('\'');
    // quotes are doubled so the name stays inside the SQL string literal
    selectionBuilder.append(String.valueOf(name).replace("'", "''"));
    selectionBuilder.append('\'');
    // For the name li the selection reads name!='null' AND date>cutoff AND name='li', with the
    // cutoff written as its millisecond value.
    String str = selectionBuilder.toString();
    CallLogEntry entry = queryCallLog(str);
    Logger.log("PhoneCallHelper", "readCallLogData() called with: queryName = [" + name + "], selection: " + str + ", data: " + entry);
    return entry;
  }
  
  public static CallLogEntry queryLastCallLog()
  {
    // A null selection covers the whole log, so unlike the by-name lookup there is no three-month
    // limit here.
    CallLogEntry entry = queryCallLog(null);
    Logger.log("PhoneCallHelper", "readLastCallLogData() called with: data = [" + entry + "]");
    return entry;
  }
  
  private static CallLogEntry queryCallLog(String selection)
  {
    // This cutoff only feeds the log message below and does not restrict the query.
    long l1 = DateUtils.getMonthsAgoMillis(3, false);
    Cursor cursor = null;
    try
    {
      // Sorting by "date DESC" puts the newest call first, which is why a single moveToNext is
      // enough.
      cursor = getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, null, "date DESC");
      if (cursor == null) {
        return null;
      }
      int i = cursor.getColumnIndex("number");
      int j = cursor.getColumnIndex("name");
      int k = cursor.getColumnIndex("duration");
      int m = cursor.getColumnIndex("date");
      int n = cursor.getColumnIndex("type");
      if (!cursor.moveToNext()) {
        return null;
      }
      CallLogEntry entry = new CallLogEntry();
      String str1 = cursor.getString(j);
      String str2 = cursor.getString(i);
      // Date and type are read as text and parsed, so a null or non-numeric value throws
      // NumberFormatException; the catch below turns that into a null result.
      long l2 = Long.valueOf(cursor.getString(m)).longValue();
      String str3 = cursor.getString(k);
      int i1 = Integer.parseInt(cursor.getString(n));
      entry.setName(str1);
      entry.setNumber(str2);
      entry.setDate(l2);
      entry.setDuration(str3);
      entry.setType(i1);
      StringBuilder message = new StringBuilder();
      message.append("readCallLog() called data: ");
      message.append(entry.toString());
      message.append(", monthBefore: ");
      message.append(DateUtils.formatDate(l1));
      message.append("(");
      message.append(l1);
      message.append("), now: ");
      message.append(DateUtils.formatNow());
      Logger.log("PhoneCallHelper", message.toString());
      return entry;
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      // This runs on every exit path, including the early null returns after the query.
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
