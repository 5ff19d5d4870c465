/*
 * Wakeup result holding begin and end times and text, which is empty by default.
 */
package com.tencent.ai.sdk.atw;

public class WakeupRsp {
  public int iBeginTimeMs = 0;

  public int iEndTimeMs = 0;

  public String sText = "";
}
