/*
 * TLV item carrying no data. Its length and value bytes are still consumed so the next item's tag
 * lines up, but parseBody ignores them.
 */
package com.tencent.voice.service.layer.bluetooth.data;

import java.nio.ByteBuffer;

/**
 * 唤起APP
 */
public class OpenAppData extends BaseData {

    public OpenAppData(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    protected byte readLength(ByteBuffer byteBuffer) {
        return byteBuffer.get();
    }

    @Override
    protected void parseBody(byte[] body) {

    }

    @Override
    public String toString() {
        return "OpenAppData";
    }
}
