package com.tencent.voice.service.layer.phone.calllog.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers in the device's default time zone and locale.
 */
public final class DateUtils
{
  public static String formatDate(long timeMillis)
  {
    // A new formatter on each call, since SimpleDateFormat is not thread-safe.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(new Date(timeMillis));
  }
  
  /**
   * Moves back by that many calendar months, so a month-end date is clamped, as 31 May minus 3
   * gives 28 or 29 Feb.
   */
  public static long getMonthsAgoMillis(int months, boolean startOfDay)
  {
    Calendar calendar = Calendar.getInstance();
    // 2 = Calendar.MONTH
    calendar.add(2, -months);
    if (startOfDay)
    {
      // 11/12/13 = HOUR_OF_DAY/MINUTE/SECOND: move back to the start of that day
      calendar.add(11, -calendar.get(11));
      calendar.add(12, -calendar.get(12));
      calendar.add(13, -calendar.get(13));
    }
    return calendar.getTimeInMillis();
  }
  
  public static String formatDateWithMillis(long timeMillis)
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z").format(Long.valueOf(timeMillis));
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
