package com.tencent.ai.tvsdevice.control;

public class PortConfig {
    //固件端http端口
    public static int httpPort = 80;
    public static int localPort = 52717;
}
