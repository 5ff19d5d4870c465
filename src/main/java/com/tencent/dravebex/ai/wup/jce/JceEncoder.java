/*
 * Serialises a JceStruct to bytes through a JceOutputStream, with encode fixing the server
 * encoding to UTF-8; a null struct returns null without creating a stream.
 */
package com.tencent.dravebex.ai.wup.jce;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.utils.StringUtil;

public class JceEncoder {

    public static byte[] encode(JceStruct struct) {
        return encodeWithCharset(struct, "UTF-8");
    }

    public static byte[] encodeWithCharset(JceStruct struct, String serverEncoding) {
        byte[] retBuffer = null;

        if (struct != null) {
            try {
                final JceOutputStream outputStream = new JceOutputStream();
                // An empty or null encoding leaves the stream's own default in place.
                if (!StringUtil.isEmpty(serverEncoding)) {
                    outputStream.setServerEncoding(serverEncoding);
                }
                struct.writeTo(outputStream);
                retBuffer = outputStream.toByteArray();
            } catch (Exception ex) {
                QRomLog.e("NewWupDataBuilder", "parseJceStructToBytes> err msg:" + ex + " msg:" + ex.getMessage() + ", jcestruct: " + struct, ex);
            }
        }

        return retBuffer;
    }
}
