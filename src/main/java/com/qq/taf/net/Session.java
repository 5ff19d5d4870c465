/*
 * Holds per-connection state for one selector-registered socket: attributes, a queue of outgoing
 * ByteBuffers, byte and time counters, and an adaptive read buffer size. write runs a message
 * through the filter, which queues encoded buffers on writeQueue through the SessionWriter.
 * scheduleWrite then asks the Processor to drain that queue, and sends only one request until the
 * flag is reset. close either drops the queue and cancels the key, or queues CLOSE_FLAG so pending
 * data goes out first.
 */
package com.qq.taf.net;

import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Session {
	private static final int INIT_READ_BUFF_SIZE = 1024;

	private static final int MAX_READ_BUFF_SIZE = 65536;

	private static final int MIN_READ_BUFF_SIZE = 8;

	/**
	 * Zero-length sentinel that is recognised by identity, not content, and marks the end of
	 * output in the write queue.
	 */
	public static final ByteBuffer CLOSE_FLAG = ByteBuffer.allocate(0);

	private int id;

	private SelectionKey selectionKey;

	private Processor processor;
	
	private Filter filter;

	private SessionWriter filterEncodeProduct;

	private HandlerExecutor handlerExecutor;

	private Map<String, Object> attributes;

	private ConcurrentLinkedQueue<ByteBuffer> writeQueue;

	private int readBuffSize;

	/**
	 * Set by compareAndSet in scheduleWrite(true) and cleared by scheduleWrite(false), so repeated
	 * requests made before the processor runs produce one request.
	 */
	private AtomicBoolean isScheduledWrite;

	private long openTime;

	private long lastReadTime;

	private long lastWriteTime;

	private int readBytes;

	private int writeBytes;

	private int ioTimeoutMillis;

	/**
	 * volatile so that a close on one thread is seen by write on other threads.
	 */
	private volatile boolean isOpen;

	public Session() {

	}

	public Session(int id, SelectionKey selectionKey, Processor processor,
			Filter filter, SessionWriter filterEncodeProduct,
			HandlerExecutor handlerExecutor, int ioTimeoutMillis) {
		this.id = id;
		this.selectionKey = selectionKey;
		this.processor = processor;
		this.filter = filter;
		this.filterEncodeProduct = filterEncodeProduct;
		this.handlerExecutor = handlerExecutor;
		attributes = new HashMap<String, Object>();
		writeQueue = new ConcurrentLinkedQueue<ByteBuffer>();
		readBuffSize = INIT_READ_BUFF_SIZE;
		isScheduledWrite = new AtomicBoolean(false);
		openTime = 0;
		lastReadTime = 0;
		lastWriteTime = 0;
		readBytes = 0;
		writeBytes = 0;
		this.ioTimeoutMillis = ioTimeoutMillis;
		isOpen = true;
	}

	public void setAttribute(String k, Object v) {
		attributes.put(k, v);
	}

	public Object getAttribute(String k) {
		return attributes.get(k);
	}

	public void removeAttribute(String k) {
		attributes.remove(k);
	}

	public void clearAttributes() {
		attributes.clear();
	}

	/**
	 * After close, messages are dropped without error; encoder failures go to exceptionCaught
	 * instead of to the caller.
	 */
	public void write(Object msg) {
		try {
			if (isOpen) {
				filter.encode(this, msg, filterEncodeProduct);
			}
		} catch (Throwable t) {
			handlerExecutor.exceptionCaught(this, t);
		}
	}

	public void close(boolean immediately) {
		isOpen = false;
		if (immediately) {
			// An immediate close discards unsent buffers and hands cancellation of the key to the
			// processor; once destroy has nulled the key, nothing is cancelled.
			writeQueue.clear();
			SelectionKey key = selectionKey;
			if (key != null) {
				processor.scheduleCancel(key);
			}
		} else {
			// Graceful close: the flag goes behind the pending buffers, so everything queued
			// before it is written first.
			writeQueue.offer(CLOSE_FLAG);
			scheduleWrite(true);
		}
	}

	public long getOpenTime() {
		return openTime;
	}

	public long getLastReadTime() {
		return lastReadTime;
	}

	public long getLastWriteTime() {
		return lastWriteTime;
	}

	public int getReadBytes() {
		return readBytes;
	}

	public int getWriteBytes() {
		return writeBytes;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public void setLastReadTime(long lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	public void setLastWriteTime(long lastWriteTime) {
		this.lastWriteTime = lastWriteTime;
	}

	public void increaseReadBytes(int d) {
		readBytes += d;
	}

	public void increaseWriteBytes(int d) {
		writeBytes += d;
	}

	public SocketAddress getRemoteAddress() {
		return ((SocketChannel) selectionKey.channel()).socket()
				.getRemoteSocketAddress();
	}

	public SocketAddress getLocalAddress() {
		return ((SocketChannel) selectionKey.channel()).socket()
				.getLocalSocketAddress();
	}

	public ConcurrentLinkedQueue<ByteBuffer> getWriteQueue() {
		return writeQueue;
	}

	public int getReadBufferSize() {
		return readBuffSize;
	}

	/**
	 * Doubles up to a cap of 65536; starting from 1024, six calls reach the cap and further calls
	 * leave it there.
	 */
	public void increaseReadBufferSize() {
		if (readBuffSize < MAX_READ_BUFF_SIZE) {
			readBuffSize <<= 1;
		}
	}

	/**
	 * Halves down to a floor of 8; starting from 1024, seven calls reach 8.
	 */
	public void decreaseReadBufferSize() {
		if (readBuffSize > MIN_READ_BUFF_SIZE) {
			readBuffSize >>>= 1;
		}
	}

	public int getID() {
		return id;
	}
	
	/**
	 * false clears the pending flag so the next true issues a new request; with a null key (after
	 * destroy), true only sets the flag.
	 */
	public void scheduleWrite(boolean schedule) {
		if (schedule) {
			SelectionKey key = selectionKey;
			if (isScheduledWrite.compareAndSet(false, true) && key != null) {
				processor.scheduleWrite(key);
			}
		} else {
			isScheduledWrite.set(false);
		}
	}

	public int getIoTimeoutMillis() {
		return ioTimeoutMillis;
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Nulls the key, so scheduleWrite and close no longer reach the processor and the address
	 * getters can no longer be used.
	 */
	public void destroy() {
		attributes.clear();
		writeQueue.clear();
		selectionKey = null;
	}

	@Override
	public String toString() {
		return super.toString() + "(" + getLocalAddress() + ","
				+ getRemoteAddress() + ")";
	}
}
