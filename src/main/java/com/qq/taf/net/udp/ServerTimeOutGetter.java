/*
 * Process-wide registry of per-address session timeouts, filled by UDPAcceptor.bind for each bound
 * local address and read back with a fallback default.
 */
package com.qq.taf.net.udp;

import java.net.SocketAddress;
import java.util.HashMap;

/**
 * Server's timeout
 */
public class ServerTimeOutGetter {
	// store timeouts
	private static final HashMap<SocketAddress, Integer> timeOuts = new HashMap<SocketAddress, Integer>();

	public static void addTimeOut(SocketAddress address, int timeout) {
		timeOuts.put(address, timeout);
	}

	public static int getTimeOut(SocketAddress address, int defaultTimeOut) {
		Integer timeout = timeOuts.get(address);
		// An address that was never registered gets defaultTimeOut.
		return timeout != null ? timeout : defaultTimeOut;
	}
}
