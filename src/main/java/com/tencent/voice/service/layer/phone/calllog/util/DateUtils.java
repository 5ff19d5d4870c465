package com.tencent.voice.service.layer.phone.calllog.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers in the device's default time zone and locale.
 */
public final class DateUtils
{
  public static String formatDate(long paramLong)
  {
    // A new formatter on each call, since SimpleDateFormat is not thread-safe.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(new Date(paramLong));
  }
  
  /**
   * Moves back by paramInt calendar months, so a month-end date is clamped, as 31 May minus 3
   * gives 28 or 29 Feb.
   */
  public static long getMonthsAgoMillis(int paramInt, boolean paramBoolean)
  {
    Calendar localCalendar = Calendar.getInstance();
    // 2 = Calendar.MONTH
    localCalendar.add(2, -paramInt);
    if (paramBoolean)
    {
      // 11/12/13 = HOUR_OF_DAY/MINUTE/SECOND: move back to the start of that day
      localCalendar.add(11, -localCalendar.get(11));
      localCalendar.add(12, -localCalendar.get(12));
      localCalendar.add(13, -localCalendar.get(13));
    }
    return localCalendar.getTimeInMillis();
  }
  
  public static String formatDateWithMillis(long paramLong)
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z").format(Long.valueOf(paramLong));
  }
  
  public static long currentTimeMillis()
  {
    return Calendar.getInstance().getTimeInMillis();
  }
  
  public static String formatNow()
  {
    return formatDateWithMillis(currentTimeMillis());
  }
}
