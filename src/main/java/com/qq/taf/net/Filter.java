package com.qq.taf.net;

import java.nio.ByteBuffer;

/**
 * <p>过滤器</p>
 *
 */
public class Filter {

	/**
	 * 解码：缓存数据->业务对象
	 * @param session
	 * @param buffer
	 * @param messageReciever 解码后的结果
	 */
	public void decode(Session session, ByteBuffer buffer, MessageReceiver messageReciever) throws Throwable{
	}
	
	/**
	 * 编码：业务对象->写队列
	 * @param session
	 * @param message 待编码的业务对象
	 * @param sessionWriter 编码结果
	 */
	public void encode(Session session, Object message, SessionWriter sessionWriter) throws Throwable{
	}
	
}
