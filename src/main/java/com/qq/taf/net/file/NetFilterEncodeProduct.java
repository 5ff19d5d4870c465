/*
 * Queues a NetDataBuffer on the session's net write queue and requests a write, skipping null or
 * already-empty buffers.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.SessionWriter;

public class NetFilterEncodeProduct extends SessionWriter{

	public void add(NetSession session, NetDataBuffer buffer) {
		if(buffer == null || !buffer.hasRemaining()) {
			return;
		}
		session.getNetWriteQueue().offer(buffer);
		session.scheduleWrite(true);
	}
}
