/*
 * Base for one TLV item read from a shared ByteBuffer. The subclass reads the length, and the
 * constructor copies that many bytes and passes them to parseBody, leaving the buffer at the next
 * tag.
 */
package com.tencent.voice.service.layer.bluetooth.data;

import com.tencent.ai.voiceservice.log.Logger;

import java.nio.ByteBuffer;

public abstract class BaseData {

    protected int length;

    public BaseData(ByteBuffer byteBuffer) {

        // Shadows the field, which stays 0 unless setLength is called.
        byte length = 0;
        try {
            length = readLength(byteBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (length < 0) {
            Logger.info("BaseData", "BaseData() length = [" + length + "]");
            return;
        }

        //数据区
        byte[] value = new byte[length];
        try {
            // If fewer bytes remain than declared, nothing is copied and parseBody gets zeros.
            byteBuffer.get(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //解析Value的数据
        parseBody(value);

    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * 获取length
     */
    protected abstract byte readLength(ByteBuffer byteBuffer);

    /**
     * 具体类型Item解析自己的body
     */
    protected abstract void parseBody(byte[] body);

}
