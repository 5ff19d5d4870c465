package com.tencent.tms.remote.wup.stream;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 流工具类
 */
public class StreamUtils {

	/**
	 * 读取全部数据
	 */
	public static byte[] readAll(InputStream is) {
		// Read errors are printed and null is returned, so a failed stream yields no partial
		// data; an empty stream returns an empty array. The stream is not closed
		// here.
		byte[] buffer = new byte[512];
		int readCount = 0;

		ByteArrayBuffer bab = new ByteArrayBuffer(512);
		try {
			while ((readCount = is.read(buffer)) != -1) {
				bab.append(buffer, 0, readCount);
			}
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		}

		return bab.toByteArray();

	}
}
