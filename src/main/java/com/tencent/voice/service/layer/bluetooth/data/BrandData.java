/*
 * TLV item whose value bytes are decoded as UTF-8 into the brand string; a zero length gives an
 * empty string.
 */
package com.tencent.voice.service.layer.bluetooth.data;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 品牌
 */
public class BrandData extends BaseData {
    /**
     * A negative length skips parseBody and leaves this null, so toString prints "BrandData:
     * null".
     */
    private String brand;

    public BrandData(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    protected byte readLength(ByteBuffer byteBuffer) {
        return byteBuffer.get();
    }

    @Override
    protected void parseBody(byte[] body) {
        try {
            brand = new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getBrand() {
        return brand;
    }

    @Override
    public String toString() {
        return "BrandData: " + brand;
    }
}
