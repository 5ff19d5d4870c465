/*
 * A unit of outgoing data on a NetSession's queue: it writes part of itself per call, reports the
 * bytes left, and releases its resources on close.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.Session;

import java.nio.channels.WritableByteChannel;

public interface NetDataBuffer {
	/**
	 * Compared by identity; NetProcessor stops draining and cancels the key when it reaches this
	 * entry.
	 */
	public static final NetByteBuffer CLOSE_DATA = new NetByteBuffer(Session.CLOSE_FLAG); 
	
	public boolean hasRemaining();
	
	public long write(WritableByteChannel writableByteChannel) throws Throwable;
	
	public long remaining();

	public void close() throws Throwable;
}
