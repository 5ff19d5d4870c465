package com.tencent.ai.tvs.alarm;

public class AlarmItem {
    public AlarmDeviceInfo device;
    public long alarmId;
    public long alarmTime;
    public AlarmRepeatType repeatType;
    public String note;

    @Override
    public String toString() {
        // Throws NullPointerException when device is null, because device.toString() is called
        // directly.
        return "AlarmBusiness: "+this.device.toString()+", alarmId="+this.alarmId+", alarmTime="+this.alarmTime+", repeatType="
                +this.repeatType+", note="+this.note;
    }
}
