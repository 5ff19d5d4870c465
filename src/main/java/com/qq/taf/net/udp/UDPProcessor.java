/*
 * Contract shared by the acceptor and connector processors: start with an executor, queue writes,
 * cancellations and connects, and close.
 */
package com.qq.taf.net.udp;

import com.qq.taf.net.HandlerExecutor;

import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;

public interface UDPProcessor
{
  public void close();

  public boolean scheduleWrite(UDPSession session);

  public void start(HandlerExecutor handlerExecutor);
  
  public void scheduleCancel(UDPSession session);
  
  public int scheduleConnect(DatagramChannel channel,SocketAddress remot, int timeout, int sessionId);
}
