/*
 * Sends a byte part followed by a file region as one queue entry. Each write sends only from the
 * byte part until it is drained, and then only from the file. remaining is the sum of both parts,
 * and close closes both.
 */
package com.qq.taf.net.file;

import java.nio.channels.WritableByteChannel;

public class NetMixBuffer implements NetDataBuffer {
	private NetByteBuffer buffer;
	
	private NetFileBuffer file;

	public NetMixBuffer(NetByteBuffer buff, NetFileBuffer file) {
		buffer = buff;
		this.file = file;
	} 
	
	public boolean hasRemaining() {
		return buffer.hasRemaining() || file.hasRemaining();
	}

	public long write(WritableByteChannel writableByteChannel)
			throws Throwable {
		if(buffer.hasRemaining()) {
			return buffer.write(writableByteChannel);
		}
		if(file.hasRemaining()) {
			return file.write(writableByteChannel);
		}
		// Both parts are drained, so nothing is written.
		return 0;
	}

	public void close() throws Throwable {
		buffer.close();
		file.close();
	}

	@Override
	public long remaining() {
		return buffer.remaining()+file.remaining();
	}
}
