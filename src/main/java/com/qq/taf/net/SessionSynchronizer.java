/*
 * Passes a Session from one thread to another through a SynchronousQueue slot chosen by the low
 * bits of its id; timeouts are in milliseconds.
 */
package com.qq.taf.net;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class SessionSynchronizer {
	private static final int DEFAULT_CAPACITY = 1024;

	private static final long MAX_TIMEOUT = Long.MAX_VALUE;

	private long timeout;

	private int capacity;

	private SynchronousQueue<Session>[] array;

	public SessionSynchronizer() {
		this(MAX_TIMEOUT, DEFAULT_CAPACITY);
	}

	public SessionSynchronizer(long timeout) {
		this(timeout, DEFAULT_CAPACITY);
	}

	public SessionSynchronizer(long timeout, int minCapacity) {
		this.timeout = timeout;
		int p = 1;
		// Rounds capacity up to a power of two of at least 2 (1000 gives 1024, 0 gives 2), so id &
		// (capacity - 1) always picks a valid slot.
		while (p < 2 || p < minCapacity) {
			p <<= 1;
		}
		capacity = p;
		array = new SynchronousQueue[p];
		for (int i = 0; i < p; i++) {
			array[i] = new SynchronousQueue<Session>();
		}
	}

	public Session get(int sessionId) {
		Session s = null;
		try {
			s = array[sessionId & (capacity - 1)].poll(timeout,
					TimeUnit.MILLISECONDS);
		} catch (Throwable e) {

		}
		// null means no session was handed over within the timeout, or the wait failed.
		return s;
	}

	public void put(Session session) {
		try {
			if (!array[session.getID() & (capacity - 1)].offer(session,
					timeout, TimeUnit.MILLISECONDS)) {
				// If no get takes the session in time, it is closed immediately.
				session.close(true);
			}
		} catch (Throwable e) {

		}
	}
}
