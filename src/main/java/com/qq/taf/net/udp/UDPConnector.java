/*
 * Spreads client-side UDP connections over a fixed set of processor threads. connect opens and
 * connects a datagram channel, draws a session id and hands both to the next processor in turn,
 * and that processor registers the session on its own thread. The handler executor and all
 * processors are started lazily on the first connect.
 */
package com.qq.taf.net.udp;

import com.qq.taf.net.Filter;
import com.qq.taf.net.Handler;
import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.HandlerPseudoExecutor;
import com.qq.taf.net.SessionIdGenerator;
import com.qq.taf.net.SessionWriter;

import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UDPConnector {

  private int handleThreads;

  private AtomicInteger nextProcessorIndex;

  private HandlerExecutor handlerExecutor;

  private Handler handler;
  
  private final String threadName;
  
  private SessionWriter filterEncodeProduct;
  
  private UDPConnectorProcessor[] processors;
  
  private AtomicBoolean isStarted;
  
  private SessionIdGenerator sessionIdGenerator;

  public UDPConnector(String threadName, Filter filter, Handler handler,
      int processorThreads, int handleThreads)
  {
    this.threadName = threadName;
    // A processorThreads value of zero or less means one processor per available CPU.
    int threads = processorThreads <= 0 ? Runtime.getRuntime()
        .availableProcessors() : processorThreads;
    this.nextProcessorIndex = new AtomicInteger(0);
    this.isStarted = new AtomicBoolean(false);
    this.handleThreads = handleThreads;
    this.handler = handler;
    processors = new UDPConnectorProcessor[threads];
    // One encoder instance is shared by every processor.
    filterEncodeProduct = new SessionWriter();
    sessionIdGenerator = new SessionIdGenerator();
    for (int i = 0; i < processors.length; i++) {
      try {
        processors[i] = new UDPConnectorProcessor(threadName
            + "-UDPConnectorProcessor-" + i, filter, handler, filterEncodeProduct);
      } catch (Throwable e) {
        Logger.log("create processor error",e);
        processors[i].close();
      }
    }
  }

  public void setSessionIdGenerator(SessionIdGenerator sessionIdGenerator) {
    this.sessionIdGenerator = sessionIdGenerator;
  }

  private void start() {
    // Checked twice on the AtomicBoolean so that concurrent first connects start the processors
    // exactly once.
    if (isStarted.get() == false) {
      synchronized (isStarted) {
        if (isStarted.get() == false) {
          // A negative handleThreads selects HandlerPseudoExecutor instead of a thread pool.
          handlerExecutor = (handleThreads >= 0 ? new HandlerExecutor(
              threadName + "-UDPHandlerExecutor", handleThreads, handler)
              : new HandlerPseudoExecutor(handler));
          for (int i = 0; i < processors.length; i++) {
            processors[i].start(handlerExecutor);
          }
          isStarted.set(true);
        }
      }
    }
  }
  
  private DatagramChannel newDatagramChannel() throws Throwable
  {
    DatagramChannel channel = DatagramChannel.open();
    Config.DefaultConfig.configDatagramChannel(channel);
    return channel;
  }

  public int connect(SocketAddress target, int timeout) {
    int sessionId = 0;
    try {
      start();
      DatagramChannel channel = newDatagramChannel();
      channel.connect(target);
      // Masking the counter to 0..1023 keeps the index non-negative after int overflow; with 3
      // processors, a counter of 5 gives 5 % 3 = 2.
      UDPProcessor processor = processors[(nextProcessorIndex
          .getAndIncrement() & 0x3FF)
          % processors.length];
      // The id is returned at once; the session itself is created only later, when the processor
      // thread drains its registration queue.
      sessionId = (this.sessionIdGenerator.newSessionId());
      processor.scheduleConnect(channel, target, timeout,sessionId);
    } catch (Throwable e) {
      Logger.log("connect error|" + target,e);
      com.qq.taf.net.Exception.raise(e);
    }
    return sessionId;
  }
}
