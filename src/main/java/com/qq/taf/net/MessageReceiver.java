package com.qq.taf.net;

/**
 * <p>信息接收器</p>
 *
 */
public class MessageReceiver {
	
	/**
	 * 处理器执行器
	 */
	private HandlerExecutor handlerExecutor;
	
	/**
	 * 构造方法
	 * @param handlerExecutor
	 */
	public MessageReceiver(HandlerExecutor handlerExecutor){
		this.handlerExecutor = handlerExecutor;
	}
	
	/**
	 * 新消息接收处理
	 * @param session
	 * @param message 新接收消息
	 */
	public void add(Session session, Object message){
	    // Decoders may call add with null for an incomplete frame; it is dropped silently.
	    if(message != null){
	        this.handlerExecutor.messageRecieved(session, message);
	    }
	}
	
}
