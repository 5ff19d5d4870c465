/*
 * Acceptance hook for new TCP channels; by default every channel is admitted.
 */
package com.qq.taf.net;

import java.nio.channels.SocketChannel;

public class TCPAcceptedCallBack {
	
	//覆盖此方法实现过滤IP
	public boolean canAccept(SocketChannel channel)
	{
		return true;
	}
}
