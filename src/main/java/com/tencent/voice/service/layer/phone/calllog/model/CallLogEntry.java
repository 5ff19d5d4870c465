/*
 * Holds one call-log row for logging and for lookups by number. Only the number has a getter, and
 * toString renders every field, showing the type as a name and the date both formatted and raw.
 */
package com.tencent.voice.service.layer.phone.calllog.model;

import com.tencent.voice.service.layer.phone.calllog.util.DateUtils;

public class CallLogEntry
{
  private long date;
  private int type;
  private String duration;
  private String name;
  private String number;
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getNumber()
  {
    return this.number;
  }
  
  public void setNumber(String number)
  {
    this.number = number;
  }
  
  public void setDate(long date)
  {
    this.date = date;
  }
  
  public void setDuration(String duration)
  {
    this.duration = duration;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  /**
   * Codes 1 to 4 follow the CallLog.Calls constants for incoming, outgoing, missed and voicemail
   * calls; any other code, e.g. 5, gives "UNKNOWN type: [5]".
   */
  private static String typeToString(int type)
  {
    if (type != 1)
    {
      if (type != 2)
      {
        if (type != 3)
        {
          if (type != 4) {
            return "UNKNOWN type: [" + type + "]";
          }
          return "VOICEMAIL_TYPE";
        }
        return "MISSED_TYPE";
      }
      return "OUTGOING_TYPE";
    }
    return "INCOMING_TYPE";
  }
  
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("name:");
    sb.append(this.name);
    sb.append(", number:");
    sb.append(this.number);
    sb.append(", duration:");
    sb.append(this.duration);
    sb.append(", type:");
    sb.append(typeToString(this.type));
    sb.append(", date:");
    sb.append(DateUtils.formatDate(this.date));
    sb.append("(");
    sb.append(this.date);
    sb.append(")");
    return sb.toString();
  }
}
