/*
 * Serves many socket channels from one selector on its own thread, which the constructor starts.
 * Other threads do not touch the keys directly: they queue work on toRegister, toWrite or toCancel
 * and wake the selector. Each pass of run drains these in a fixed order: register, read ready
 * keys, write, cancel, then an idle check every few seconds. The Filter decodes reads into the
 * shared MessageReceiver, writes drain each Session's write queue, and registration and cancel
 * report opened and closed sessions to the handler executor.
 */
package com.qq.taf.net;

import com.qq.taf.proxy.TafLoggerCenter;
import com.qq.taf.proxy.utils.Millis100TimeProvider;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>NIO处理器</p>
 * <p>处理所有的NIO连接</p>
 *
 */
public class Processor implements Runnable {
    
    /**
     * The idle scan runs at most once per 5000 ms, so a connection can outlive its timeout by
     * about that much before it is closed.
     */
    protected static final int IO_TIMEOUT_CHECK_INTERVAL = 5000; // in millis
    
    /**
     * Select returns at least every 100 ms, so queued cancels and the idle check run even without
     * a wakeup call.
     */
    protected static final int SELECT_TIMEOUT = 100; // in millis
    
    /**
     * Each buffer gets up to 32 write attempts that return 0 before the socket is treated as full.
     */
    protected static final int WRITE_SPIN_COUNT = 32; // avoiding write spin
    
    protected long lastIoTimeoutCheckTime;
    
	/**
	 * 过滤器
	 */
	private Filter filter;
	
	/**
	 * 写结果队列
	 */
	protected SessionWriter filterEncodeProduct;
	
	/**
	 * 读结果队列
	 */
	protected MessageReceiver filterDecodeProduct;
	
	/**
	 * 业务处理器
	 */
	protected HandlerExecutor handlerExecutor;
	
	/**
	 * NIO选择器
	 */
	protected Selector selector;
	
	/**
	 * 待注销的连接
	 */
	protected ConcurrentLinkedQueue<SelectionKey> toCancel;
	
	/**
	 * 待注册的连接
	 */
	protected ConcurrentLinkedQueue<Ternary<Integer, SocketChannel, Integer>> toRegister;
	
	/**
	 * 待写的连接
	 */
	protected ConcurrentLinkedQueue<SelectionKey> toWrite;
	
	/**
	 * 构造方法
	 * @param name 关联的acceptor名称
	 * @param filter
	 * @param filterEncodeProduct
	 * @param filterDecodeProduct
	 * @param handlerExecutor
	 * @param seq
	 */
	public Processor(String name, Filter filter, SessionWriter filterEncodeProduct, MessageReceiver filterDecodeProduct, HandlerExecutor handlerExecutor, int seq){
		try{
		    this.filter = filter;
		    
		    this.filterEncodeProduct = filterEncodeProduct;
		    this.filterDecodeProduct = filterDecodeProduct;
		    this.handlerExecutor = handlerExecutor;

		    this.selector = Selector.open();
		    this.toCancel = new ConcurrentLinkedQueue<SelectionKey>();
		    this.toRegister = new ConcurrentLinkedQueue<Ternary<Integer, SocketChannel, Integer>>();
		    this.toWrite = new ConcurrentLinkedQueue<SelectionKey>();
		    
		    (new Thread(this, name + "-Processor-" + seq)).start();
		}catch(Throwable e){
			Logger.log("processor init error", e);
			Exception.raise(e);
		}
	}
	
	@Override
	public void run() {
		    this.lastIoTimeoutCheckTime = Millis100TimeProvider.INSTANCE.currentTimeMillis();
		    
		    while(true){
		      try{
		        int count = this.selector.select(SELECT_TIMEOUT);
		        // process register
		        long now = Millis100TimeProvider.INSTANCE.currentTimeMillis();
		        Ternary<Integer, SocketChannel, Integer> registerParams;
		        while((registerParams = this.toRegister.poll()) != null){
		            this.register(registerParams, now);
		        }
		        // process read
		        if(count > 0){
		            Iterator<SelectionKey> itor = this.selector.selectedKeys().iterator();
		            now = Millis100TimeProvider.INSTANCE.currentTimeMillis();
		            while(itor.hasNext()){
		                SelectionKey key = itor.next();
		                if(key.isReadable()){
		                    this.read(key, now);
		                }
		                // Nothing is written here on writable readiness; the session is told, and
		                // the writing itself happens from toWrite below.
		                if(key.isWritable()){
		                    ((Session) key.attachment()).scheduleWrite(true);
		                }
		                itor.remove();
		            }
		        }
		        // process write
		        SelectionKey key;
		        now = Millis100TimeProvider.INSTANCE.currentTimeMillis();
		        // first, schedule all writing keys
	            while((key = this.toWrite.poll()) != null){
	                this.write(key, now);
	            }

		        // second, absolute cancel all which has been scheduleCanceled
		        while((key = this.toCancel.poll()) != null){
		            this.cancel(key);
		        }
		        
		        // third, io timeout if necessary
            	now = Millis100TimeProvider.INSTANCE.currentTimeMillis();
            	if((now - this.lastIoTimeoutCheckTime) > IO_TIMEOUT_CHECK_INTERVAL){
		        	this.lastIoTimeoutCheckTime = now;
		        	for(Iterator<SelectionKey> i = this.selector.keys().iterator(); i.hasNext(); ){
		        		SelectionKey k = i.next();
		        		checkIoTimeout(k, now);
		        	}
            	}
		      }catch(Throwable e){
			    Logger.log("processor run error", e);
			    this.selector.selectedKeys().clear();
		      }
		    }
	}
	
	private void checkIoTimeout(SelectionKey key, long now) {
		if(!key.isValid()) return;
		Session s = (Session)key.attachment();
		int timeoutMillis = s.getIoTimeoutMillis();
    	// Idle time counts from the latest of open, read and write, and a negative timeout skips
    	// the check. With 30000 ms and a last read at 100000, now = 131000 gives 31000 ms idle, so
    	// the session is closed.
    	if(timeoutMillis >= 0 && now - Math.max(s.getOpenTime(), Math.max(s.getLastReadTime(), s.getLastWriteTime())) > timeoutMillis) {
    		TafLoggerCenter.info("connection io timeout|" + timeoutMillis + "ms|" + s.getLocalAddress() + "|" + 
    			s.getRemoteAddress());
			s.close(true);
    	}
	}

	private void read(SelectionKey key, long now){
	    int totalCount = 0;
	    Session session = (Session) key.attachment();
	    try{
	        SocketChannel sc = (SocketChannel) key.channel();
	        int readBufferSize = session.getReadBufferSize();
	        ByteBuffer buffer = ByteBuffer.allocate(readBufferSize);

	        int count;
	        // Reading stops when the channel has nothing more, when the buffer is full (both
	        // return 0), or when the peer has closed (-1).
	        while((count = sc.read(buffer)) > 0){
	            totalCount += count;
	        }
	        if(totalCount > 0){
	            buffer.flip();

	            this.filter.decode(session, buffer, this.filterDecodeProduct);
	            
	            // The buffer size adapts to the load: at 4096, a full 4096-byte read grows it,
	            // 1500 bytes (under 2048) shrinks it, and 3000 leaves it unchanged.
	            if(totalCount == readBufferSize){
	                session.increaseReadBufferSize();
	            }else if(totalCount < (readBufferSize >>> 1)){
	                session.decreaseReadBufferSize();
	            }
	            
	            session.setLastReadTime(now);
	            session.increaseReadBytes(totalCount);
	        }else{
	            session.decreaseReadBufferSize();
	        }

	        // -1 means end of stream; any bytes read before it were already decoded above, and
	        // then the session closes with false.
	        if(count < 0){
	            session.close(false);
	        }
	    }catch(Throwable e){
	        session.close(true);
	        this.handlerExecutor.exceptionCaught(session, e);
	    }
	}
	
	/**
	 * 安排一个写操作
	 * @param key
	 */
	public void scheduleWrite(SelectionKey key){
	    // The selector is woken only when the queue was empty; otherwise the entries already
	    // waiting have caused a wakeup.
	    boolean firstly = this.toWrite.isEmpty();
		this.toWrite.offer(key);
		if(firstly){
		    this.selector.wakeup();
		}
	}
	
	/**
	 * 写操作
	 * @param key
	 * @param now
	 */
	protected void write(SelectionKey key, long now){
		if(!key.isValid()) return;
        Session session = (Session) key.attachment();
		try{
		    // Both the schedule flag and OP_WRITE interest are cleared before draining; they are
		    // set again below only if data is left over.
		    session.scheduleWrite(false);
		    setInterestedInWrite(key, false);
		    
		    SocketChannel sc = (SocketChannel) key.channel();
		    ConcurrentLinkedQueue<ByteBuffer> writeQueue = session.getWriteQueue();
		    ByteBuffer buffer;
		    int count;
		    int totalCount = 0;
		    while((buffer = writeQueue.peek()) != null){
		    	// CLOSE_FLAG is a marker buffer: the data after it is dropped, a cancel is queued,
		    	// and buffer is nulled so write interest is not re-armed.
		    	if(buffer == Session.CLOSE_FLAG)
		    	{
		    		writeQueue.clear();
		    		scheduleCancel(key);
		    		buffer = null;
		    		break;
		    	}
		        count = 0;
		        for(int i = 0; i < WRITE_SPIN_COUNT; ++i){
		            if((count = sc.write(buffer)) > 0){
		                break;
		            }
		        }
		        // Thirty-two zero-byte writes in a row mean the socket buffer is full, so the loop
		        // stops with the buffer still queued.
		        if(count == 0){
		            break;
		        }
		        totalCount += count;
		        if(!buffer.hasRemaining()){
		            writeQueue.poll();
		        }
		    }
		    
		    if(totalCount > 0){
		        session.setLastWriteTime(now);
		        session.increaseWriteBytes(totalCount);
		    }

		    // Leftover data re-arms OP_WRITE, so the selector reports when the socket can take
		    // more.
		    if(buffer != null){
		        setInterestedInWrite(key, true);
		        session.scheduleWrite(true);
		    }
		}catch (Throwable e) {
	        session.close(true);
	        this.handlerExecutor.exceptionCaught(session, e);
        }
	}
	
	/**
	 * 安排一个注销操作
	 * @param key
	 */
	public void scheduleCancel(SelectionKey key){
		this.toCancel.offer(key);
	}
	
	/**
	 * 注销key对应的连接
	 * @param key
	 */
	protected void cancel(SelectionKey key){
	    try{
			if(!key.isValid()) return;
	        Session s = (Session) key.attachment();
    		key.cancel();
    		// Detaching the session lets checkIoTimeout skip this key; sessionClosed is reported
    		// only after the channel is closed.
    		key.attach(null);
    		((SocketChannel) key.channel()).close();
    		
    		this.handlerExecutor.sessionClosed(s);
	    }catch(Throwable e){
	    	Logger.log("processor cancel error", e);
	    }
	}

	/**
	 * 安排注册一个连接
	 * @param sc
	 */
	public void scheduleRegister(SocketChannel sc, int sessionId, int ioTimeoutMillis){
		// Queuing the registration and waking the selector lets the processor thread register the
		// channel itself, rather than a caller registering while select is blocked.
		this.toRegister.offer(new Ternary<Integer, SocketChannel, Integer>(Integer.valueOf(sessionId), sc, Integer.valueOf(ioTimeoutMillis)));
		this.selector.wakeup();
	}
	
	/**
	 * 注册一个连接
	 * @param registerParams
	 * @param now
	 */
	protected void register(Ternary<Integer, SocketChannel, Integer> registerParams, long now){
	    try{
            int sessionId = registerParams.first.intValue();
            SocketChannel sc = registerParams.second;
            int ioTimeoutMillis = registerParams.third.intValue();
            // A selector accepts only non-blocking channels, so the blocking channel from accept
            // or connect is switched here.
            sc.configureBlocking(false);
            sc.socket().setReuseAddress(true);
            sc.socket().setTcpNoDelay(true);
            sc.socket().setKeepAlive(true);
            SelectionKey key = sc.register(this.selector, SelectionKey.OP_READ);
            
            Session session = new Session(sessionId, key, this, filter, filterEncodeProduct, handlerExecutor, ioTimeoutMillis);
            key.attach(session);
            
            // The open time seeds the idle check until the first read or write.
            session.setOpenTime(now);
            
            this.handlerExecutor.sessionOpened(session);
	    }catch(Throwable e){
	    	Logger.log("processor register error", e);
	    }
	}
	
	protected void setInterestedInWrite(SelectionKey key, boolean interested) {
		key.interestOps(interested ? SelectionKey.OP_READ | SelectionKey.OP_WRITE : SelectionKey.OP_READ);
	}
	
}
