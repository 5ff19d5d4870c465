/*
 * Admission hook for UDP peers; this default accepts every address pair, and a subclass can
 * override canAccept to refuse some.
 */
package com.qq.taf.net.udp;

import java.net.SocketAddress;

public class UDPAcceptedCallBack {
	public boolean canAccept(SocketAddress localAddress,
			SocketAddress remoteAddress) {
		return true;
	}
}
