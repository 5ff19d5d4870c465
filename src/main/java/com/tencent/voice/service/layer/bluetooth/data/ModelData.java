/*
 * TLV item decoding its value bytes as UTF-8 into the model string. parseBody runs inside super(),
 * so the field must keep having no initializer.
 */
package com.tencent.voice.service.layer.bluetooth.data;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 型号
 */
public class ModelData extends BaseData {
    /**
     * Stays null when the declared length is negative, because parseBody is then skipped.
     */
    private String model;

    public ModelData(ByteBuffer byteBuffer) {
        super(byteBuffer);
    }

    @Override
    protected byte readLength(ByteBuffer byteBuffer) {
        return byteBuffer.get();
    }

    @Override
    protected void parseBody(byte[] body) {
        try {
            model = new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "ModelData: " + model;
    }
}
