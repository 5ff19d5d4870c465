/*
 * Wraps a ByteBuffer as a NetDataBuffer. Each write advances the buffer's position, so
 * hasRemaining turns false once everything is sent; close has nothing to release.
 */
package com.qq.taf.net.file;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class NetByteBuffer implements NetDataBuffer {
	private ByteBuffer buffer;
	
	public NetByteBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public boolean hasRemaining() {
		// A null buffer counts as empty, so it is never queued.
		if(buffer == null)return false;
		return buffer.hasRemaining();
	}

	public long write(WritableByteChannel writableByteChannel) throws Throwable {
		return writableByteChannel.write(buffer);
	}

	public void close() {
	}

	@Override
	public long remaining() {
		return buffer.remaining();
	}

}
