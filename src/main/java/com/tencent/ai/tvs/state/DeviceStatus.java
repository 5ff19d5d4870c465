/*
 * One shared holder of device playback and status numbers; all fields start at zero.
 */
package com.tencent.ai.tvs.state;

public class DeviceStatus {
    public int volume;                         // 音量
    public int position;                         // 历时
    public int repeatMode;                       // 循环模式
    public int status;
    public int amount;
    public int amountUnit;

    private static DeviceStatus instance;

    public static DeviceStatus getInstance(){
        if (instance == null) {
            instance = new DeviceStatus();
        }
        return instance;
    }
}
