/*
 * Contract a module implements to group its alarms and receive firings.
 */
package com.tencent.voice.service.layer.reminder;

/**
 * 每一个需要使用闹钟功能的模块都要实现这个接口。
 */
public interface AlarmListener {
    void onAlarmFired(long alarmId, long atTime);
    String getGroupKey(long alarmId, long atTime);
}
