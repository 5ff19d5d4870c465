/*
 * Hands out sequential session ids from one atomic counter starting at 0, distinct across threads
 * until the int wraps.
 */
package com.qq.taf.net;

import java.util.concurrent.atomic.AtomicInteger;

public class SessionIdGenerator {
	private AtomicInteger generator = new AtomicInteger(0);
	
	public int newSessionId() {
		return generator.getAndIncrement();
	}
}
