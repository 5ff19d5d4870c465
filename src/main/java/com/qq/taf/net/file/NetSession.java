/*
 * Tracks one connection for file-capable output: its write queue holds NetDataBuffers, which can
 * be byte, file or mixed regions, instead of ByteBuffers. It keeps its own copy of every field;
 * the implicit super() runs Session's empty constructor, so the inherited fields stay unset, and
 * getWriteQueue is disabled so callers use getNetWriteQueue. write hands messages to NetFilter,
 * which queues buffers through NetFilterEncodeProduct and scheduleWrite. close either closes and
 * drops the queued buffers or queues CLOSE_DATA.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.Processor;
import com.qq.taf.net.Session;

import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetSession  extends Session{
	private static final int INIT_READ_BUFF_SIZE = 1024;

	private static final int MAX_READ_BUFF_SIZE = 65536;

	private static final int MIN_READ_BUFF_SIZE = 8;

	private int id;

	private SelectionKey selectionKey;

	private Processor processor;
	
	private NetFilter filter;

	private NetFilterEncodeProduct filterEncodeProduct;

	private HandlerExecutor handlerExecutor;

	private Map<String, Object> attributes;

	/**
	 * Filled by NetFilterEncodeProduct.add and close, and drained by NetProcessor.write, which
	 * stops at CLOSE_DATA.
	 */
	private ConcurrentLinkedQueue<NetDataBuffer> writeQueue;

	/**
	 * Starts at 1024 and moves only by doubling or halving, so it stays a power of two between 8
	 * and 65536.
	 */
	private int readBuffSize;

	/**
	 * True while a write request is pending with the processor; NetProcessor.write clears it
	 * before draining.
	 */
	private AtomicBoolean isScheduledWrite;

	private long openTime;

	private long lastReadTime;

	private long lastWriteTime;

	private int readBytes;

	private int writeBytes;

	private int ioTimeoutMillis;

	/**
	 * Cleared by close; volatile so that write calls on other threads stop encoding.
	 */
	private volatile boolean isOpen;

	/**
	 * ioTimeoutMillis is the idle period that NetProcessor.register takes from its serverInfo.
	 */
	public NetSession(int id, SelectionKey selectionKey, Processor processor,
			NetFilter filter, NetFilterEncodeProduct filterEncodeProduct,
			HandlerExecutor handlerExecutor, int ioTimeoutMillis) {
		this.id = id;
		this.selectionKey = selectionKey;
		this.processor = processor;
		this.filter = filter;
		this.filterEncodeProduct = filterEncodeProduct;
		this.handlerExecutor = handlerExecutor;
		attributes = new HashMap<String, Object>();
		writeQueue = new ConcurrentLinkedQueue<NetDataBuffer>();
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

	public ConcurrentLinkedQueue<NetDataBuffer> getNetWriteQueue() {
		return writeQueue;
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
	 * After close, messages are ignored; encoding errors go to exceptionCaught rather than to the
	 * caller.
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

	/**
	 * A graceful close queues CLOSE_DATA behind pending buffers. An immediate close drops them,
	 * closing each so its open file is released.
	 */
	public void close(boolean immediately) {
		// Cleared first so that no new messages are encoded while the queue is being emptied.
		isOpen = false;
		if (immediately) {
			NetDataBuffer bf;
			while ((bf = writeQueue.poll()) != null) {
				try {
					bf.close();
				} catch (Throwable t) {
					// the buffer is dropped either way
				}
			}
			SelectionKey key = selectionKey;
			if (key != null) {
				// Cancellation is handed to the processor; once destroy has nulled the key, this
				// step is skipped.
				processor.scheduleCancel(key);
			}
		} else {
			// The sentinel goes behind the pending buffers, so they are all sent before
			// NetProcessor cancels the key.
			writeQueue.offer(NetDataBuffer.CLOSE_DATA);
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

	/**
	 * Assumes the key's channel is a SocketChannel; the result is null while the socket is
	 * unconnected.
	 */
	public SocketAddress getRemoteAddress() {
		return ((SocketChannel) selectionKey.channel()).socket()
				.getRemoteSocketAddress();
	}

	public SocketAddress getLocalAddress() {
		return ((SocketChannel) selectionKey.channel()).socket()
				.getLocalSocketAddress();
	}

	/**
	 * This session queues NetDataBuffers, not ByteBuffers.
	 */
	@Override
	public final ConcurrentLinkedQueue<ByteBuffer> getWriteQueue() {
		throw new UnsupportedOperationException();
	}

	public int getReadBufferSize() {
		return readBuffSize;
	}

	public void increaseReadBufferSize() {
		// Starting from 1024, six doublings reach the cap of 65536, and further calls change
		// nothing.
		if (readBuffSize < MAX_READ_BUFF_SIZE) {
			readBuffSize <<= 1;
		}
	}

	public void decreaseReadBufferSize() {
		// Starting from 1024, seven halvings reach the floor of 8.
		if (readBuffSize > MIN_READ_BUFF_SIZE) {
			readBuffSize >>>= 1;
		}
	}

	public int getID() {
		return id;
	}
	
	/**
	 * With true, only the first caller since the last reset reaches the processor, so ten adds
	 * before a drain send one request; false resets the flag.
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
	 * Nulls the key, so later scheduleWrite and close calls skip the processor and the address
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

	/**
	 * Needs the selection key, so it can only be called before destroy.
	 */
	public SelectableChannel getChannel() {
		return selectionKey.channel();
	}
}
