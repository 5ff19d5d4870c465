/*
 * Static logging facade that sends UDP-layer messages at info level to the j4log logger named
 * "UDPNavi".
 */
package com.qq.taf.net.udp;

public abstract class Logger {

	private static final com.qq.jutil.j4log.Logger LOGGER = com.qq.jutil.j4log.Logger.getLogger("UDPNavi");

	public static void log(String message) {
		LOGGER.info(message);
	}

	public static void log(String message, Throwable e) {
		LOGGER.info(message, e);
	}
}
