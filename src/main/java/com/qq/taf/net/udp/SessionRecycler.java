/*
 * Stores UDP server sessions in an ExpireMap keyed by their local and remote address pair, so a
 * later datagram between the same pair can reuse its session. The shared instance closes expired
 * sessions through ServerSessionExpireListener, scanning every 10 milliseconds.
 */
package com.qq.taf.net.udp;

import java.net.SocketAddress;
import java.util.ArrayList;

public class SessionRecycler {

	private static final int DEFAULT_SERVER_SESSION_CLEAN_INTERVAL = 10;

	private static SessionRecycler DEFAULT_SERVER_SESSION_RECYCLER = null;

	private ExpireMap<ArrayList<SocketAddress>, UDPSession> sessions;

	private ExpireListener<UDPSession> expireListener;

	private SessionRecycler(ExpireListener<UDPSession> expireListener,
			int cleanInterval) {
		// A zero or negative interval falls back to 10.
		if (cleanInterval <= 0)
			cleanInterval = DEFAULT_SERVER_SESSION_CLEAN_INTERVAL;
		this.expireListener = expireListener;
		this.sessions = new ExpireMap<ArrayList<SocketAddress>, UDPSession>(
				this.expireListener, cleanInterval);
	}

	/**
	 * Created lazily on the first call; the second null check inside the lock stops two racing
	 * callers from each building a recycler and its expirer thread.
	 */
	public static SessionRecycler getServerSessioinRecycler() {
		if (DEFAULT_SERVER_SESSION_RECYCLER == null) {
			synchronized (SessionRecycler.class) {
				if (DEFAULT_SERVER_SESSION_RECYCLER == null) {
					DEFAULT_SERVER_SESSION_RECYCLER = new SessionRecycler(
							new ServerSessionExpireListener(),
							DEFAULT_SERVER_SESSION_CLEAN_INTERVAL);
				}
			}
		}
		return DEFAULT_SERVER_SESSION_RECYCLER;
	}

	private ArrayList<SocketAddress> getKey(SocketAddress localAddress,
			SocketAddress remoteAddress) {
		// ArrayList equals and hashCode compare elements in order, so a fresh list with the same
		// two addresses finds an entry stored under an earlier list, while swapped local and
		// remote addresses do not.
		ArrayList<SocketAddress> key = new ArrayList<SocketAddress>(2);
		key.add(localAddress);
		key.add(remoteAddress);
		return key;
	}

	public UDPSession recycleSession(SocketAddress localAddress,
			SocketAddress remoteAddress) {
		// Returns the stored session or null; the entry stays until it expires or is replaced.
		return (UDPSession) sessions.get(getKey(localAddress, remoteAddress));
	}

	public UDPSession addSession(SocketAddress localAddress,
			SocketAddress remoteAddress, UDPSession session) {
		// Returns the session previously stored for this pair, or null.
		return sessions.put(getKey(localAddress, remoteAddress), session);
	}

}
