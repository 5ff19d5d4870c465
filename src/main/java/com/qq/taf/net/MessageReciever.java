package com.qq.taf.net;

/**
 * <p>信息接收器</p>
 *
 */
public class MessageReciever {
	
	/**
	 * 处理器执行器
	 */
	private HandlerExecutor handlerExecutor;
	
	/**
	 * 构造方法
	 * @param handlerExecutor
	 */
	public MessageReciever(HandlerExecutor handlerExecutor){
		this.handlerExecutor = handlerExecutor;
	}
	
	/**
	 * 新消息接收处理
	 * @param session
	 * @param message 新接收消息
	 */
	public void add(Session session, Object message){
	    // A null message, such as an incomplete frame, is ignored.
	    if(message != null){
	        this.handlerExecutor.messageRecieved(session, message);
	    }
	}
	
}
