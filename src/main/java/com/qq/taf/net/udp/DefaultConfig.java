/*
 * Default UDP settings: a 4096-byte MTU, a fixed MaxSumSendLen, and a mutable receive buffer size
 * that configDatagramChannel applies to a channel's socket.
 */
package com.qq.taf.net.udp;

import com.qq.taf.proxy.TafLoggerCenter;

import java.nio.channels.DatagramChannel;

public class DefaultConfig implements Config {

	/**
	 * 1024 << 2 is 4096, which is also the initial receive buffer size.
	 */
	private final int MTU = 1024 << 2;

	private int receiveBufferSize = MTU;

	private final int MaxSumSendLen = 43008;

	public int getMTU() {
		return this.MTU;
	}

	public int getMaxSumSendLen() {
		return this.MaxSumSendLen;
	}

	/**
	 * configure the DatagramChannel
	 *
	 */
	public void configDatagramChannel(DatagramChannel channel) throws Throwable{

		if (channel != null) {

			// Non-blocking mode is required before a channel can be registered with a selector; a
			// null channel is left untouched.
			channel.configureBlocking(false);

			channel.socket().setReuseAddress(false);

			try {
				// The socket rejects a zero or negative size with IllegalArgumentException, which
				// is logged with the size and rethrown.
				channel.socket().setReceiveBufferSize(receiveBufferSize);
			} catch (IllegalArgumentException e) {
				TafLoggerCenter.info("configDatagramChannel()" + " receiveBufferSize:"
						+ receiveBufferSize + " IllegalArgumentException");
				throw e;
			}

		}

	}

	public void setReceiveBufferSize(int size) {
		this.receiveBufferSize = size;
	}
}
