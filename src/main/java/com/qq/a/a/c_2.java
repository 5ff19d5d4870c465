package com.qq.a.a;

/**
 * UniAttribute under the short naming: the named values and their encoding (setEncodeName) of a
 * WUP packet.
 */
public class c_2 extends com.qq.wup.packet.UniPacket {
    public c_2() {
    }

    /**
     * Both constructors only pass through to the superclass constructor.
     */
    public c_2(boolean useVersion3) {
        super(useVersion3);
    }
}
