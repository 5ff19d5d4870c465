/*
 * Opens client TCP connections with a blocking connect and hands each connected channel to a
 * Processor picked from the session id, which then handles its IO and events. init builds the
 * processors, handler executor, receiver and writer lazily on the first connect. The two-argument
 * connect draws a new id from the session id generator and returns it, so callers can address the
 * session later; the three-argument form takes an id the caller chose.
 */
package com.qq.taf.net;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * <p>客户端处理器</p>
 *
 */
public class Connector {
    
    protected static final int DEFAULT_IO_TIMEOUT_MILLIS = 30000;
    
	/**
	 * connector对应的所有处理器
	 */
	protected Processor[] processors;
	
	protected int netThreads;
	protected int handleThreads;
	
	protected boolean started;
	
	/**
	 * connector名称
	 */
	protected String name;
	
	private Filter filter;
	
	protected Handler handler;
	
	protected SessionIdGenerator sessionIdGenerator;
	
	public Connector(String name, Filter filter, Handler handler, int netThreads, int handleThreads){
	    this.started = false;
	    
	    this.name = name;
	    this.filter = filter;
	    this.handler = handler;
	    
	    this.netThreads = netThreads;
	    this.handleThreads = handleThreads;
	    
	    this.sessionIdGenerator = new SessionIdGenerator();
	}

	public void setSessionIdGenerator(SessionIdGenerator sessionIdGenerator) {
		this.sessionIdGenerator = sessionIdGenerator;
	}

	public int connect(InetSocketAddress socketAddress, int ioTimeoutMillis){
	    int sessionId = this.sessionIdGenerator.newSessionId();
	    this.connect(socketAddress, ioTimeoutMillis, sessionId);
	    return sessionId;
	}
	
	public void connect(InetSocketAddress socketAddress, int ioTimeoutMillis, int sessionId){
		// first, init
		this.init();
		
		SocketChannel channel = null;
		try{
		    channel = SocketChannel.open();
		    // The connect blocks up to the given timeout, or up to 30000 ms when the timeout is
		    // zero or negative.
		    channel.socket().connect(socketAddress, ioTimeoutMillis > 0 ? ioTimeoutMillis : DEFAULT_IO_TIMEOUT_MILLIS);
		    
		    // The same session id always maps to the same processor. Masking the sign bit keeps the
		    // index non-negative even after the id counter wraps.
		    int processorOrder = (sessionId & Integer.MAX_VALUE) % this.processors.length;
            // Unlike the connect wait, only zero maps to the default here; a negative timeout is
            // passed on and turns off the processor's idle check.
            this.processors[processorOrder].scheduleRegister(channel, sessionId, ioTimeoutMillis == 0 ? DEFAULT_IO_TIMEOUT_MILLIS : ioTimeoutMillis);
		}catch(Throwable e){
			Logger.log("connector connect error, addr=" + socketAddress, e);
			// Closing the channel means a failed connect leaks no socket; errors from close are
			// ignored, and the first error is rethrown unchecked.
			if(channel != null){
			    try{
			        channel.close();
			    }catch(Throwable closeError){
			    }
			}
			Exception.raise(e);
		}
	}

	protected void init(){
	    if(!this.started){
	        synchronized(this){
	            // The second check inside the lock keeps two first callers from both building a
	            // processor set.
	            if(!this.started){
	                HandlerExecutor handlerExecutor = null;
	                if(this.handleThreads >= 0){
	                    handlerExecutor = new HandlerExecutor(this.name, this.handleThreads, this.handler);
	                }else{
	                    handlerExecutor = new HandlerPseudoExecutor(this.handler);
	                }
	                MessageReceiver mr = new MessageReceiver(handlerExecutor);
	                SessionWriter o = new SessionWriter();
	                
	                int netThreads = this.netThreads > 0 ? this.netThreads : Runtime.getRuntime().availableProcessors() + 1;
	                this.processors = new Processor[netThreads];
	                for(int i = 0; i < this.processors.length; ++i){
	                    this.processors[i] = new Processor(this.name, this.filter, o, mr, handlerExecutor, i);
	                }
	                
	                this.started = true;
	            }
	        }
	    }
	}
	
}
