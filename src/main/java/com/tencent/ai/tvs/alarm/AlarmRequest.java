/*
 * Pairs one operation with the alarm items it applies to.
 */
package com.tencent.ai.tvs.alarm;

import java.util.ArrayList;

public class AlarmRequest {
    public AlarmOperation operation;
    public ArrayList<AlarmItem> alarms;
}
