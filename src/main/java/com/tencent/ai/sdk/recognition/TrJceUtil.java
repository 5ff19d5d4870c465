/*
 * Converts JCE structs to and from bytes with UTF-8 server encoding. decode builds a fresh
 * instance through the no-argument constructor and reads the bytes into it. encode borrows an
 * output stream from the shared pool, writes the struct and hands the stream back after copying
 * out its bytes.
 */
package com.tencent.ai.sdk.recognition;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceSynchronizedPool;

public class TrJceUtil
{
	public static <T extends JceStruct> T decode(Class<T> cls, byte[] b){
		T jsdkStruct = null;
		// Null or empty input returns null without creating an instance, and any failure while
		// creating or reading also gives null.
		if(b != null && b.length != 0) {
			try {
				jsdkStruct = cls.newInstance();
				JceInputStream jceInputStream = new JceInputStream(b);
				jceInputStream.setServerEncoding("UTF-8");
				jsdkStruct.readFrom(jceInputStream);
			} catch (Throwable e) {
				e.printStackTrace();
				jsdkStruct = null;
			}
		}
		return jsdkStruct;
	}
	
	public static byte[] encode(JceStruct JSDKStruct){
		byte[] encodeByte = null;
        try {
        	// A null struct, or an exception while writing, returns null.
        	if(JSDKStruct != null){
        		JceOutputStream jceOutStream = JceSynchronizedPool.getInstance().acquireout();
        		jceOutStream.setServerEncoding("UTF-8");
        		JSDKStruct.writeTo(jceOutStream);
    			encodeByte = jceOutStream.copyByteArray();
    			JceSynchronizedPool.getInstance().releaseOut(jceOutStream);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return encodeByte;
	}
}
