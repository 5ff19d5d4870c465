/*
 * The six repeat rules an alarm item can carry.
 */
package com.tencent.ai.tvs.alarm;

public enum AlarmRepeatType {
    ONCE, DAY, WEEK, MONTH, WORKDAY, WEEKEND;
}
