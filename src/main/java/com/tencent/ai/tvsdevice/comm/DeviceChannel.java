/*
 * Declares the byte transport the provisioner drives: connect with network settings, send, fill a
 * buffer, then close.
 */
package com.tencent.ai.tvsdevice.comm;

import com.tencent.ai.tvsdevice.info.NetworkConfigInfo;

/**
 * 用于发送封装后的数据给设备端
 */
public interface DeviceChannel {

    boolean connect(final NetworkConfigInfo configInfo);

    boolean send(byte[] message);

    boolean receive(byte[] buf);

    void close();
}
