/*
 * Connector variant that builds the same file-capable processor pool as NetAcceptor, but lazily on
 * the first call to init rather than when listening starts.
 */
package com.qq.taf.net.file;

import com.qq.taf.net.Connector;
import com.qq.taf.net.Handler;
import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.HandlerPseudoExecutor;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.Processor;

public class NetConnector extends Connector {
	
	private NetFilter filter;
	
	public NetConnector(String name, NetFilter filter, Handler handler, 
			int handleThreads, int netThreads) {
		super(name, filter, handler, handleThreads, netThreads);
		this.filter = filter;
	}

	protected void init() {
		// The outer check skips the lock once the pool exists; the inner check under the lock
		// stops two racing callers from each building a pool.
		if(!started){
			synchronized(this)
			{
				if(!started)
				{
					HandlerExecutor handlerExecutor;
					if (handleThreads >= 0) {
						handlerExecutor = new HandlerExecutor(name, handleThreads,
								handler);
					} else {
						handlerExecutor = new HandlerPseudoExecutor(handler);
					}
					NetFilterEncodeProduct filterEncodeProduct = new NetFilterEncodeProduct();
					MessageReceiver messageReceiver = new MessageReceiver(handlerExecutor);
					int threadCount = netThreads > 0 ? netThreads : (Runtime
							.getRuntime().availableProcessors() + 1);
					processors = new Processor[threadCount];
					for (int i = 0; i < threadCount; i++) {
						NetProcessor p = new NetProcessor(name, filter, filterEncodeProduct,
								messageReceiver, handlerExecutor, i);
						processors[i] = p;
					}
					// started is set last, only after processors has been filled.
					started = true;
			    }
		    }
		}
	}

}
