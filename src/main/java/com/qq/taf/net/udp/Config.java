/*
 * UDP channel settings; the single shared DefaultConfig is changed and applied by UDPAcceptor.bind
 * for each channel.
 */
package com.qq.taf.net.udp;

import java.nio.channels.DatagramChannel;

public interface Config {
    Config DefaultConfig = new DefaultConfig();
    void setReceiveBufferSize(int size);
    void configDatagramChannel(DatagramChannel channel)throws Throwable ;
    int getMTU();
    int getMaxSumSendLen();
}
