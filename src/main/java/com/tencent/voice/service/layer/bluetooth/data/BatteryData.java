/*
 * One TLV item whose first value byte is a signed battery reading; an empty value leaves it 0.
 */
package com.tencent.voice.service.layer.bluetooth.data;

import java.nio.ByteBuffer;

/**
 * 电池电量
 */
public class BatteryData extends BaseData {
    /**
     * No initializer: parseBody sets this during super(), and an initializer would then overwrite
     * it.
     */
    private byte battery;

    public BatteryData(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    protected byte readLength(ByteBuffer byteBuffer) {
        return byteBuffer.get();
    }

    @Override
    protected void parseBody(byte[] body) {
        if (body != null && body.length > 0) {
            this.battery = body[0];
        }
    }

    public byte getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "BatteryData: " + battery;
    }
}
