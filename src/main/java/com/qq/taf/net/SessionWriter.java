/*
 * Queues an encoded buffer on the session and requests a write; null or empty buffers are skipped.
 */
package com.qq.taf.net;

import java.nio.ByteBuffer;

public class SessionWriter {
	public void add(Session session, ByteBuffer buffer) {
		if(buffer == null || !buffer.hasRemaining()) {
			return;
		}
		session.getWriteQueue().offer(buffer);
		session.scheduleWrite(true);
	}
}
