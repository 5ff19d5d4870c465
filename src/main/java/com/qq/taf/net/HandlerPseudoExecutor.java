/*
 * Runs each handler callback at once on the calling thread, which is a processor thread when
 * handleThreads is negative, instead of queueing it on a pool. A session's events therefore run in
 * the order they are reported, and a slow handler holds up that processor's IO. Errors go to
 * exceptionCaught, which logs them and swallows any error from the handler itself.
 */
package com.qq.taf.net;

/**
 * <p>处理器伪执行器</p>
 * <p>对session相关的各个事件的处理不加入到公共队列，直接执行</p>
 *
 */
public class HandlerPseudoExecutor extends HandlerExecutor{

	/**
	 * handler
	 */
	private Handler handler;
	
	/**
	 * 构造方法
	 * @param handler
	 */
	public HandlerPseudoExecutor(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void sessionOpened(Session session) {
		try{
			this.handler.sessionOpened(session);
		}catch(Throwable e){
			exceptionCaught(session, e);
		}
	}

	@Override
	public void sessionClosed(Session session) {
		try{
			this.handler.sessionClosed(session);
		}catch(Throwable e){
			exceptionCaught(session, e);
		}
	}

	@Override
	public void messageRecieved(Session session, Object message) {
		try{
			this.handler.messageRecieved(session, message);
		}catch(Throwable e){
			exceptionCaught(session, e);
		}
	}

	@Override
	public void exceptionCaught(Session session, Throwable throwable) {
	    try{
            Logger.log("common caught error", throwable);
            this.handler.exceptionCaught(session, throwable);
        }catch(Throwable th){
        	Logger.log("handler exceptionCaught error", th);
        }
	}
	
}
