package com.tencent.ai.tvsdevice.control;

/**
 * Static defaults; deviceIp and the soft-AP values can be overridden by system properties read
 * when the class loads.
 */
public class PortConfig {
    //固件端http端口
    public static int httpPort = 80;
    public static int localPort = 52717;
    // The speaker's address on its own access point and its soft-AP setup socket: settings
    // (system properties tvsdevice.device.ip, tvsdevice.softap.host, tvsdevice.softap.port).
    public static String deviceIp = System.getProperty("tvsdevice.device.ip", "10.10.10.254");
    public static String softApHost = System.getProperty("tvsdevice.softap.host", "192.168.1.1");
    public static int softApPort = Integer.getInteger("tvsdevice.softap.port", 3030);
}
