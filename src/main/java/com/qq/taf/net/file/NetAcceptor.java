/*
 * Listens for connections with a file-capable pipeline: one handler executor, encode product and
 * message receiver are shared by a pool of NetProcessors, and then the acceptor's own run loop
 * starts on a new thread. The stored NetFilter is the one each processor uses to encode into
 * NetDataBuffers.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.Acceptor;
import com.qq.taf.net.Handler;
import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.HandlerPseudoExecutor;
import com.qq.taf.net.Logger;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.Processor;

public class NetAcceptor extends Acceptor {
	
	private NetFilter filter;
	
	public NetAcceptor(String name, NetFilter filter, Handler handler,
			int handleThreads, int netThreads) {
		super(name, filter, handler, handleThreads, netThreads);
		this.filter = filter;
	}

	@Override
	public synchronized void listen() {
		try {
			started = true;
			HandlerExecutor handlerExecutor;
			// A negative handleThreads selects HandlerPseudoExecutor; zero still builds a
			// HandlerExecutor.
			if (handleThreads >= 0) {
				handlerExecutor = new HandlerExecutor(name, handleThreads,
						handler);
			} else {
				handlerExecutor = new HandlerPseudoExecutor(handler);
			}
			NetFilterEncodeProduct filterEncodeProduct = new NetFilterEncodeProduct();
			MessageReceiver messageReceiver = new MessageReceiver(
					handlerExecutor);
			// A netThreads value of 0 or less gives one processor per core plus one, so 8 cores
			// give 9 processors.
			int threadCount = netThreads > 0 ? netThreads : (Runtime
					.getRuntime().availableProcessors() + 1);
			processors = new Processor[threadCount];
			for (int i = 0; i < threadCount; i++) {
				NetProcessor p = new NetProcessor(name, filter, filterEncodeProduct,
						messageReceiver, handlerExecutor, i);
				processors[i] = p;
			}
			new Thread(this, name + "-Acceptor").start();
		} catch (Throwable t) {
			// Failures are logged and then passed to Exception.raise.
			Logger.log("netacceptor listen error", t);
			com.qq.taf.net.Exception.raise(t);
		}
	}
}
