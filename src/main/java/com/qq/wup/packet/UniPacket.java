package com.qq.wup.packet;

/**
 * The WUP packet under this naming: com.qq.jce.wup.UniPacket.
 */
public class UniPacket extends com.qq.jce.wup.UniPacket {
    public UniPacket() {
    }

    public UniPacket(boolean useVersion3) {
        super(useVersion3);
    }
}
