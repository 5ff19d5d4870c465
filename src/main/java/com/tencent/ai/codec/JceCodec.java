/*
 * Converts JCE structs to and from byte arrays, using UTF-8 as the server string encoding both
 * ways and returning null instead of throwing on failure. decode builds a fresh instance of the
 * requested type and reads it from the bytes. encode borrows an output stream from the shared
 * pool, writes the struct, copies the bytes out and hands the stream back.
 */
package com.tencent.ai.codec;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceSynchronizedPool;

public class JceCodec {

    public static <T extends JceStruct> T decode(Class<T> type, byte[] bytes) {
        T instance = null;
        if (bytes == null || bytes.length == 0) {
            return instance;
        }

        try {
            // Needs an accessible no-argument constructor; any error from here on, even a
            // Throwable that is not an Exception, is caught and yields null.
            instance = type.newInstance();
            JceInputStream inputStream = new JceInputStream(bytes);
            inputStream.setServerEncoding("UTF-8");
            instance.readFrom(inputStream);
        } catch (Throwable ex) {
            ex.printStackTrace();
            instance = null;
        }
        return instance;
    }

    public static byte[] encode(JceStruct instance) {
        byte[] buffer = null;
        if (instance != null) {
            try {
                JceOutputStream outputStream = JceSynchronizedPool.getInstance()
                        .acquireout();
                outputStream.setServerEncoding("UTF-8");
                instance.writeTo(outputStream);
                byte[] bytes = outputStream.copyByteArray();
                JceSynchronizedPool.getInstance().releaseOut(outputStream);
                buffer = bytes;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return buffer;
    }
}
