package com.tencent.ai.tvs.alarm;

public class AlarmItem {
    public AlarmDeviceInfo device;
    public long alarmId;
    public long alarmTime;
    public AlarmRepeatType repeatType;
    public String note;

    @Override
    public String toString() {
        // A null device is printed as "null", because device is concatenated
        // directly.
        return "AlarmBusiness: "+this.device+", alarmId="+this.alarmId+", alarmTime="+this.alarmTime+", repeatType="
                +this.repeatType+", note="+this.note;
    }
}
