package com.qq.taf.net;

/**
 * <p>业务处理器</p>
 *
 */
public class Handler {

	/**
	 * remote建立连接
	 * @param session
	 */
	public void sessionOpened(Session session) throws Throwable{
	}
	
	/**
	 * remote连接关闭
	 * @param session
	 */
	public void sessionClosed(Session session) throws Throwable{
	}
	
	/**
	 * remote收到消息
	 * @param session
	 * @param message
	 */
	public void messageRecieved(Session session, Object message) throws Throwable{
	}
	
	/**
	 * 连接处理异常
	 * @param session
	 * @param exception
	 */
	public void exceptionCaught(Session session, Throwable exception) throws Throwable{
	}
	
}
