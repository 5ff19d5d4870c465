package com.qq.taf.net.udp;

/**
 * an implement of ExpireListener for UDP Server
 */
public class ServerSessionExpireListener implements ExpireListener<UDPSession> {

	@Override
	public void onExpire(UDPSession v) {
		// An expired server session is closed; closing is its only cleanup.
		v.close(true);
	}
}
