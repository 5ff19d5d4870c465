package com.tencent.voice.service.layer.phone.calllog.model;

import com.tencent.voice.service.layer.phone.calllog.util.DateUtils;

/**
 * Plain holder for one call-log row; type holds the call-log type code that typeToString names.
 */
public class CallLogEntry
{
  private long date;
  private int type;
  private String duration;
  private String name;
  private String number;
  
  public void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public String getNumber()
  {
    return this.number;
  }
  
  public void setNumber(String paramString)
  {
    this.number = paramString;
  }
  
  public void setDate(long paramLong)
  {
    this.date = paramLong;
  }
  
  public void setDuration(String paramString)
  {
    this.duration = paramString;
  }
  
  public void setType(int paramInt)
  {
    this.type = paramInt;
  }
  
  /**
   * Maps the call-log type codes 1 to 4 to names for logging; any other value is shown as "UNKNOWN
   * type: [n]", so an unset type of 0 prints that way.
   */
  private static String typeToString(int paramInt)
  {
    if (paramInt != 1)
    {
      if (paramInt != 2)
      {
        if (paramInt != 3)
        {
          if (paramInt != 4) {
            return "UNKNOWN type: [" + paramInt + "]";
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
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("name:");
    localStringBuilder.append(this.name);
    localStringBuilder.append(", number:");
    localStringBuilder.append(this.number);
    localStringBuilder.append(", duration:");
    localStringBuilder.append(this.duration);
    localStringBuilder.append(", type:");
    localStringBuilder.append(typeToString(this.type));
    localStringBuilder.append(", date:");
    localStringBuilder.append(DateUtils.formatDate(this.date));
    localStringBuilder.append("(");
    localStringBuilder.append(this.date);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
}
