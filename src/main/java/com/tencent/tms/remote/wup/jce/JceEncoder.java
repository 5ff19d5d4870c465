/*
 * Serializes a JCE struct of type g to bytes through the QRom WUP builder, using UTF-8 unless the
 * caller names another encoding.
 */
package com.tencent.tms.remote.wup.jce;

import com.qq.taf.a.g;

import qrom.component.wup.QRomWupDataBuilder;

public final class JceEncoder {
    public static byte[] encode(g src) {
        return encode(src, "UTF-8");
    }

    public static byte[] encode(g src, String encoding) {
        return QRomWupDataBuilder.parseJceStructToBytes(src, encoding);
    }
}
