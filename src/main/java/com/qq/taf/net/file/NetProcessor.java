/*
 * Selector-loop processor for NetSessions. register wraps each accepted channel in a NetSession,
 * and write drains that session's NetDataBuffer queue to the socket. write first clears the
 * pending-write flag and the write interest, then re-arms both only if data is left.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.Logger;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.Processor;
import com.qq.taf.net.Ternary;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetProcessor extends Processor implements Runnable {
	private NetFilter filter;
	
	public NetProcessor(String name, NetFilter filter,
			NetFilterEncodeProduct filterEncodeProduct,
			MessageReceiver messageReceiver, HandlerExecutor handlerExecutor, int processorID) {
		super(name, filter, filterEncodeProduct, messageReceiver, handlerExecutor, processorID);
		this.filter = filter;
	}

	@Override
	protected void write(SelectionKey key, long now) {
		if (key.isValid()) {
			NetSession session = (NetSession) key.attachment();
			try {
				// Clearing the flag before draining lets a buffer queued during the drain request
				// a fresh write instead of being missed.
				session.scheduleWrite(false);
				setInterestedInWrite(key, false);
				SocketChannel sn = (SocketChannel) key.channel();
				ConcurrentLinkedQueue<NetDataBuffer> queue = session
						.getNetWriteQueue();
				int total = 0;
				NetDataBuffer bf;
				// Only the head is peeked; it is removed and closed only when fully sent, so a
				// partial send resumes at the same entry.
				while ((bf = queue.peek()) != null) {
					if (bf != NetDataBuffer.CLOSE_DATA) {
						long wt = 0;
						//尝试写32次
						for(int i = 0; i < 32; i++){
							wt = bf.write(sn);
							if(wt > 0){
								break;
							}
						}
						// Zero bytes after every attempt means the socket accepts nothing now;
						// stopping with bf set re-arms write interest.
						if (wt != 0) {
							total = (int) (total + wt);
							if (!bf.hasRemaining()) {
								queue.poll();
								bf.close();
							}
						} else {
							break;
						}
					} else {
						// CLOSE_DATA discards anything queued after it and cancels the key; bf is
						// nulled so write interest is not re-armed.
						queue.clear();
						scheduleCancel(key);
						bf = null;
						break;
					}
				}
				if (total > 0) {
					session.setLastWriteTime(now);
					session.increaseWriteBytes(total);
				}
				if (bf != null) {
					setInterestedInWrite(key, true);
					session.scheduleWrite(true);
				}
			} catch (Throwable t) {
				// Any failure closes the session at once, which also closes its queued buffers,
				// before the error is reported.
				session.close(true);
				handlerExecutor.exceptionCaught(session, t);
			}
		}
	}

	@Override
	protected void register(Ternary<Integer, SocketChannel, Integer> serverInfo, long openTime) {
		try {
			// serverInfo carries the session id, the channel and the idle period, which becomes
			// the session's ioTimeoutMillis.
			int sessionID = serverInfo.first.intValue();
			SocketChannel client = serverInfo.second;
			int idlePeriod = serverInfo.third.intValue();
			// Must be non-blocking before registering with a selector.
			client.configureBlocking(false);
			client.socket().setReuseAddress(true);
			client.socket().setTcpNoDelay(true);
			client.socket().setKeepAlive(true);
			SelectionKey evtKey = client.register(
					selector, SelectionKey.OP_READ);
			NetSession session = new NetSession(
					sessionID, evtKey, this, filter, (NetFilterEncodeProduct) filterEncodeProduct,
					handlerExecutor, idlePeriod);
			evtKey.attach(session);
			session.setOpenTime(openTime);
			handlerExecutor.sessionOpened(session);
		} catch (Throwable t) {
			Logger.log("processor register error", t);
		}
	}

	
}
