/*
 * Accepts TCP connections on every address bound to one selector and deals each accepted channel
 * to one of a set of Processors, which then own its reads, writes and handler events. Calls must
 * come in order: bind once per address, then listen, which builds the processors and handler
 * executor and starts the accept thread that runs run; bind after listen throws. Each server key
 * carries its IO timeout as its attachment, and run passes it on with the channel. The accept
 * callback can reject a connection before it reaches a processor.
 */
package com.qq.taf.net;

import com.qq.taf.proxy.TafLoggerCenter;

import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * <p>服务端处理器</p>
 *
 */
public class Acceptor implements Runnable {
    
    protected static final int DEFAULT_IO_TIMEOUT_MILLIS = 30000;
    
    /**
     * 缓冲队列大小
     */
    protected static final int SOCKET_BACKLOG = 10 * 1024;
    
	/**
	 * acceptor处理器对应的所有处理器
	 */
	protected Processor[] processors;
	/**
	 * acceptor的选择器
	 */
	protected Selector selector;
	
	/**
	 * A value of zero or less makes listen create one processor per available CPU plus one.
	 */
	protected int netThreads;
	/**
	 * Zero or more selects a pooled HandlerExecutor, where zero means an unbounded cached pool; a
	 * negative value runs handler callbacks directly on the processor threads.
	 */
	protected int handleThreads;
	
	/**
	 * Set by listen and checked by bind; both are synchronized, so the check and the set cannot
	 * interleave.
	 */
	protected boolean started;
	
	/**
	 * acceptor名称
	 */
	protected String name;
	
	private Filter filter;
	
	protected Handler handler;
	
	protected TCPAcceptedCallBack acceptCallBack;
	
	/**
	 * 构造方法
	 * @param name
	 * @param filter
	 * @param handler
	 * @param netThreads
	 * @param handleThreads
	 */
	public Acceptor(String name, Filter filter, Handler handler, int netThreads, int handleThreads){
		try{
		    this.selector = Selector.open();
		    
		    this.started = false;
		    
		    this.name = name;
		    this.filter = filter;
		    this.handler = handler;
		    
		    this.netThreads = netThreads;
		    this.handleThreads = handleThreads;
		    
		    this.acceptCallBack = new TCPAcceptedCallBack();
		}catch(Throwable e){
			Logger.log("acceptor init error", e);
			Exception.raise(e);
		}
	}

	public Acceptor setAcceptedCallBack(TCPAcceptedCallBack cb) {
		this.acceptCallBack = cb;
		return this;
	}
	
	@Override
	public void run() {
		try{
		    int sessionOrder = 0;
		    
		    while(true){
		        if(this.selector.select() <= 0){
		            continue;
		        }

		        Iterator<SelectionKey> itor = this.selector.selectedKeys().iterator();
		        while(itor.hasNext()){
		            SelectionKey key = itor.next();
		            // The cast holds because bind registers only server channels on this selector.
		            ServerSocketChannel ssc = (ServerSocketChannel) key.channel();
		            SocketChannel channel = ssc.accept();
		            // A non-blocking accept returns null when no connection is pending; the key is
		            // still removed so it is not handled again before the next select.
		            if(channel == null){
		            	itor.remove();
		            	continue;
		            }
		            
		            // 判断客户端是否合法
		            if(!this.acceptCallBack.canAccept(channel))
		            {
		            	TafLoggerCenter.info("ConnectionIpForbidden "+channel.socket().getInetAddress());
		            	channel.close();
		            	
		            	itor.remove();
		            	
		            	continue;
		            }
		            // Connections go round-robin over the processors. Masking the sign bit keeps the
		            // index non-negative even after the counter wraps.
		            int processorOrder = (sessionOrder & Integer.MAX_VALUE) % this.processors.length;
                    // bind attached the timeout as an Integer, so each bound address keeps its own
                    // value.
                    int ioTimeout = (Integer) key.attachment();
                    this.processors[processorOrder].scheduleRegister(channel, sessionOrder, ioTimeout);
                    // The counter also serves as the session id, and rejected connections do not
                    // advance it. With three processors, ids 0, 1, 2, 3 land on processors 0, 1,
                    // 2, 0.
                    sessionOrder++;
		            
		            itor.remove();
		        }
		    }
		}catch(Throwable e){
			Logger.log("acceptor run error", e);
		}
	}

	public synchronized Acceptor bind(InetSocketAddress socketAddress, int ioTimeoutMillis){
		try{
		    if(this.started){
		        Exception.raise("can not bind any address after starting");
		    }
		    
		    ServerSocketChannel ssc = ServerSocketChannel.open();
		    ssc.configureBlocking(false);
		    ssc.socket().setReuseAddress(true);
		    // Asks the OS for a backlog of 10 * 1024 = 10240 pending connections.
		    ssc.socket().bind(socketAddress, SOCKET_BACKLOG);
		    SelectionKey key = ssc.register(this.selector, SelectionKey.OP_ACCEPT);
		    // Zero becomes 30000 ms; any other value, negative included, is kept as given.
		    key.attach(ioTimeoutMillis == 0 ? DEFAULT_IO_TIMEOUT_MILLIS : ioTimeoutMillis);
		}catch(Throwable e){
			Logger.log("acceptor bind error", e);
			Exception.raise(e);
		}

		return this;
	}
	
	public synchronized void listen(){
		try{
		    this.started = true;
		    
		    HandlerExecutor handlerExecutor = null;
		    if(this.handleThreads >= 0){
		        handlerExecutor = new HandlerExecutor(this.name, this.handleThreads, this.handler);
		    }else{
		        handlerExecutor = new HandlerPseudoExecutor(this.handler);
		    }
		    MessageReceiver mr = new MessageReceiver(handlerExecutor);
		    SessionWriter o = new SessionWriter();
		    
		    // With 8 available processors and netThreads 0, this makes 9 Processors. Each starts
		    // its own thread in its constructor, and all of them share one receiver, one writer
		    // and one executor.
		    int netThreads = this.netThreads > 0 ? this.netThreads : Runtime.getRuntime().availableProcessors() + 1;
		    this.processors = new Processor[netThreads];
            for(int i = 0; i < this.processors.length; ++i){
                this.processors[i] = new Processor(this.name, this.filter, o, mr, handlerExecutor, i);
            }
            
		    (new Thread(this, this.name + "-Acceptor")).start();
		}catch(Throwable e){
			Logger.log("acceptor listen error", e);
			Exception.raise(e);
		}
	}
	
}
