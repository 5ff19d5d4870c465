package com.qq.taf.net;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>处理器执行器</p>
 * <p>对session相关的各个事件的处理加入到公共队列，等待后续执行</p>
 *
 */
public class HandlerExecutor {

	/**
	 * 执行队列
	 */
	private ExecutorService executorService;
	
	/**
	 * 业务处理器
	 */
	private Handler handler;
	
	/**
	 * Events of each session waiting behind the one that is queued or running. A session is in the
	 * map while one of its events is, so its events run one at a time, in the order they came.
	 */
	private final Map<Session, Queue<Runnable>> sessionEvents = new HashMap<Session, Queue<Runnable>>();
	
	/**
	 * Used only by HandlerPseudoExecutor. executorService and handler stay null, so the subclass
	 * must override every public method.
	 */
	public HandlerExecutor(){
	}
	
	/**
	 * 构造方法
	 * @param name
	 * @param threads
	 * @param handler
	 */
	public HandlerExecutor(String name, int threads, Handler handler){
		// Thread names come out as name-Executor-0, name-Executor-1, and so on.
		ThreadFactory threadFactory = new ExecutorThreadFactory(name);

		
		// A positive count gives a fixed pool. 0 gives an unbounded cached pool. Negative values
		// never reach here.
		if (threads > 0)
			this.executorService = Executors.newFixedThreadPool(threads, threadFactory);
		else
		{
			this.executorService = Executors.newCachedThreadPool(threadFactory);
		}
		
		this.handler = handler;
	}
	
	/**
	 * 连接异常
	 * @param session
	 * @param throwable
	 */
	public void exceptionCaught(Session session, Throwable throwable){
		// Every event is queued on one shared pool, but the events of one session run one at a time,
		// in order (see submit).
		submit(session, new ExceptionCaught(session, throwable));
	}
	
	/**
	 * 消息接收处理
	 * @param session
	 * @param message
	 */
	public void messageRecieved(Session session, Object message){
		submit(session, new MessageRecieved(session, message));
	}
	
	/**
	 * 连接已关闭处理
	 * @param session
	 */
	public void sessionClosed(Session session){
		submit(session, new SessionClosed(session));
	}
	
	/**
	 * 连接初始化处理
	 * @param session
	 */
	public void sessionOpened(Session session){
		submit(session, new SessionOpened(session));
	}
	
	/**
	 * Queues the event on the pool, or behind the session's event that is queued or running.
	 * @param session
	 * @param event
	 */
	private void submit(Session session, Runnable event){
		synchronized(sessionEvents){
			Queue<Runnable> waiting = sessionEvents.get(session);
			if(waiting != null){
				waiting.add(event);
				return;
			}
			sessionEvents.put(session, new LinkedList<Runnable>());
		}
		this.executorService.submit(new SessionEvent(session, event));
	}
	
	/**
	 * 异常处理
	 * @param s
	 * @param e
	 */
	private void safeCallExceptionCaught(Session s, Throwable e){
	    try{
	    	Logger.log("common caught error", e);
	        this.handler.exceptionCaught(s, e);
	    }catch(Throwable th){
	    	Logger.log("handler exceptionCaught error", th);
	    }
	}
	
	/**
	 * 线程工厂
	 * 线程名为关联的名称+-Executor-+线程编号
	 *
	 */
	private static class ExecutorThreadFactory implements ThreadFactory{
		private AtomicInteger num;
		private String name;
		
		/**
		 * 构造方法
		 * @param name
		 */
		public ExecutorThreadFactory(String name){
			this.num = new AtomicInteger(0);
			this.name = name;
		}
		
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, this.name + "-Executor-" + this.num.getAndIncrement());
		}

	}
	
	/**
	 * Runs one event of a session, then queues the session's next waiting event on the pool.
	 *
	 */
	private class SessionEvent implements Runnable{

		private Session session;
		private Runnable event;
		
		public SessionEvent(Session session, Runnable event){
			this.session = session;
			this.event = event;
		}
		
		@Override
		public void run() {
			this.event.run();
			Runnable next;
			synchronized(sessionEvents){
				next = sessionEvents.get(this.session).poll();
				if(next == null){
					sessionEvents.remove(this.session);
					return;
				}
			}
			executorService.submit(new SessionEvent(this.session, next));
		}
		
	}
	
	/**
	 * 连接初始化
	 *
	 */
	private class SessionOpened implements Runnable{

		private Session session;
		
		/**
		 * 构造方法
		 * @param session
		 */
		public SessionOpened(Session session){
			this.session = session;
		}
		
		@Override
		public void run() {
			try{
				handler.sessionOpened(this.session);
			}catch(Throwable e){
				safeCallExceptionCaught(this.session, e);
			}
		}
		
	}
	
	/**
	 * 连接关闭
	 *
	 */
	private class SessionClosed implements Runnable{

		private Session session;
		
		/**
		 * 构造方法
		 * @param session
		 */
		public SessionClosed(Session session){
			this.session = session;
		}
		
		@Override
		public void run() {
			try{
				handler.sessionClosed(this.session);
			}catch(Throwable e){
				safeCallExceptionCaught(this.session, e);
			}finally{
			    // The session is destroyed even if sessionClosed throws, so the handler must not
			    // keep using it afterwards.
			    this.session.destroy();
			}
		}
		
	}
	
	/**
	 * 消息接收
	 *
	 */
	private class MessageRecieved implements Runnable{

		private Session session;
		private Object message;
		
		/**
		 * 构造方法
		 * @param session
		 * @param message
		 */
		public MessageRecieved(Session session, Object message){
			this.session = session;
			this.message = message;
		}
		
		@Override
		public void run() {
			try{
				handler.messageRecieved(this.session, this.message);
			}catch(Throwable e){
				safeCallExceptionCaught(this.session, e);
			}
		}
		
	}
	
	/**
	 * 异常处理
	 *
	 */
	private class ExceptionCaught implements Runnable{

		private Session session;
		private Throwable e;
		
		/**
		 * 异常处理
		 * @param session
		 * @param e
		 */
		public ExceptionCaught(Session session, Throwable e){
			this.session = session;
			this.e = e;
		}
		
		@Override
		public void run() {
			safeCallExceptionCaught(this.session, this.e);
		}
		
	}
	
}
