/*
 * Message payload in one of two shapes: an audio chunk with type, data and length, or a tagged
 * record with a code, a message and an arbitrary payload.
 */
package com.tencent.ai.sdk.config;

public class DataPacket {
	public int type=2;
	public int length;
	public byte[] data;

	public String tag;
	public int code;
	public String message;
	public Object payload;

	public DataPacket(final int type,
					  final byte[] data,
					  final int length) {
		this.type = type;
		this.data = data;
		this.length = length;
	}

	public DataPacket(final String tag, final int code, final String message, final Object payload) {
		this.tag = tag;
		this.code = code;
		this.message = message;
		this.payload = payload;
	}
}
