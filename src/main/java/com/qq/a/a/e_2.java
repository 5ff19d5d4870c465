package com.qq.a.a;

/**
 * The WUP packet as the generated stubs and builders name it.
 */
public class e_2 extends UniPacket {
    public e_2() {
    }

    /**
     * Passes the version flag straight through; adds no behavior.
     */
    public e_2(boolean useVersion3) {
        super(useVersion3);
    }
}
