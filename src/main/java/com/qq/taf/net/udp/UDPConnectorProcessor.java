/*
 * Runs one selector thread for client-side UDP sessions on connected channels. Callers queue
 * registrations with scheduleConnect, writes with scheduleWrite and cancellations with
 * scheduleCancel, each on a concurrent queue. Each pass of run selects for up to 100 ms, registers
 * queued channels, reads ready keys, flushes pending writes and then cancels sessions. Cancelled
 * sessions are handed to a ChannelIniter thread, which closes them off the selector thread.
 * start(HandlerExecutor) must run before any connect is processed, because opening a session needs
 * the handler executor.
 */
package com.qq.taf.net.udp;

import com.qq.taf.net.Filter;
import com.qq.taf.net.Handler;
import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.SessionWriter;
import com.qq.taf.proxy.utils.Millis100TimeProvider;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UDPConnectorProcessor extends Thread implements UDPProcessor
{

  private static final int SELECT_WAIT_TIME = 100;

  private MessageReceiver filterDecodeProduct;

  protected volatile HandlerExecutor handlerExecutor;

  private SessionWriter filterEncodeProduct;

  private ConcurrentLinkedQueue<UDPSession> flushSessions;

  private ConcurrentLinkedQueue<UDPSession> toCancel;
  
  /**
   * Pending registrations as channel, remote address, local address, timeout and session id, read
   * back as first to fifth in regist.
   */
  private ConcurrentLinkedQueue<Quin<DatagramChannel, SocketAddress, SocketAddress, Integer, Integer>> toRegist;

  private Selector selector;

  private Filter filter;
  
  /**
   * Number of ChannelIniter closing threads; with 1, every cancelled session goes to the same
   * thread.
   */
  private int INITER_COUNT = 1;
  
  private final ChannelIniter[] channelIniters;
  
  private int nextIniterIndex = 0;

  public UDPConnectorProcessor(String name, Filter filter, Handler handler,
      SessionWriter filterEncodeProduct) throws IOException
  {
    super(name);
    channelIniters = new ChannelIniter[INITER_COUNT];
    for (int i = 0; i < channelIniters.length; i++) 
    {
      channelIniters[i] = new ChannelIniter(name + "-" + i);
    }    
    
    try
    {
      flushSessions = new ConcurrentLinkedQueue<UDPSession>();
      toCancel = new ConcurrentLinkedQueue<UDPSession>();
      toRegist = new ConcurrentLinkedQueue<Quin<DatagramChannel, SocketAddress, SocketAddress, Integer, Integer>>();
      selector = Selector.open();
      this.filterEncodeProduct = filterEncodeProduct;
      this.filter = filter;
      this.handlerExecutor = null;
    } catch (Throwable e) {
      Logger.log("create UDPConnectorProcessor error", e);
      close();
    }
  }

  @Override
  public void scheduleCancel(UDPSession session)
  {
    // Safe to call from any thread; the key is cancelled on this processor's thread after the next
    // flush step.
    toCancel.offer(session);
  }

  private void cancel()
  {
    while (true)
    {
      UDPSession session = toCancel.poll();
      if (session == null)
      {
        break;
      }
      doCancel(session);
    }
  }

  private void doCancel(UDPSession session)
  {
    try
    {
      session.getSelectionKey().cancel();
      // The counter is incremented first, masked to stay non-negative and reduced modulo the
      // closer count; the chosen ChannelIniter closes the channel later.
      channelIniters[((++nextIniterIndex) & 0x3FF) % channelIniters.length].addClosingSession(session);
    } catch (Throwable e) {
      Logger.log("close session error",e);      
    }  
  }

  private void regist()
  {
    while (true)
    {
      Quin<DatagramChannel, SocketAddress, SocketAddress, Integer, Integer> quin = toRegist.poll();
      if (quin == null)
      {
        break;
      }
      doConnect(quin.first, quin.second,quin.third, quin.forth, quin.fifth);
    }
  }

  private void doConnect(DatagramChannel channel,SocketAddress remot, SocketAddress local, int timeout, int sessionId)
  {
    try
    {
      // Registration happens here on the processor thread rather than in scheduleConnect; the
      // session attached to the key is how read finds it.
      SelectionKey selectionKey = channel.register(selector, SelectionKey.OP_READ);
      UDPSession session = new UDPSession(sessionId, remot, local, timeout,
          selectionKey, filter, filterEncodeProduct, this, handlerExecutor);
      selectionKey.attach(session);
      handlerExecutor.sessionOpened(session);
    } catch (Throwable e) {
      // On failure the channel is closed and the error is only logged; nothing is reported to the
      // handler executor.
      try
      {
        channel.close();
        Logger.log("connect "+remot+ " error",e);
      } catch (Throwable e1) {
        Logger.log("connect "+remot+ " error",e1);
      }
    }
  }

  @Override
  public void start(HandlerExecutor handlerExecutor)
  {
    this.handlerExecutor = handlerExecutor;
    this.filterDecodeProduct = new MessageReceiver(this.handlerExecutor);
    for (int i = 0; i < channelIniters.length; i++)
    {
      channelIniters[i].start();
    }
    super.start();
  }

  @Override
  public void close()
  {
    try
    {
      flushSessions.clear();
      toRegist.clear();
      selector.close();
    } catch (Throwable e) {
      Logger.log("processor destory error", e);
    }
  }

  private void flushSessions()
  {
    // The head at entry marks where the round began: the loop stops when that session is polled
    // again, so sessions re-queued during the round wait for the next pass.
    UDPSession session = flushSessions.peek();
    UDPSession localSession = null;
    try
    {
      int len = 0;
      int sum = 0;
      boolean firstItr = true;
      long currentTime = Millis100TimeProvider.INSTANCE.currentTimeMillis();
      while ((localSession = flushSessions.poll()) != null)
      {
        // Clearing the scheduled flag first lets scheduleWrite queue the session again while it is
        // being written.
        localSession.scheduleForReadyWrite(false);
        if (localSession == session && firstItr == false)
        {
          return;
        }
        localSession.setIntrestInWrite(false);
        if (!localSession.isOpen()) 
        {
          scheduleCancel(localSession);
        }
        len = this.write(localSession,currentTime);
        if (firstItr)
        {
          firstItr = false;
        }
        // A negative result means the close marker was at the head and the session has been queued
        // for cancel.
        if (len < 0) 
        {
          continue;
        }
        sum += len;
        // Zero means nothing was written, either because the queue was empty or because the
        // channel had no room; in both cases the round ends here.
        if (len == 0) 
        {
          localSession.setIntrestInWrite(true);
          break;
        }
        // Byte budget across sessions: with a limit of 10000, writes of 6000 and then 5000 make
        // sum 11000 and end the round after the second.
        if (sum >= Config.DefaultConfig.getMaxSumSendLen())
        {
          localSession.setIntrestInWrite(true);
          break;
        }        
      }
    } catch (Throwable e) {
      handlerExecutor.exceptionCaught(localSession, e);
    }
  }

  /**
   * Writes at most the head datagram through the connected channel and returns its byte count, 0
   * when nothing was written, or -1 when the close marker was at the head.
   */
  private int write(UDPSession session, long currentTime)
  {
    int len = 0;
    try
    {
      session.setIntrestInWrite(false);
      ConcurrentLinkedQueue<ByteBuffer> writeQueue = session.getWriteQueue();
      DatagramChannel ch = (DatagramChannel) session.getSelectionKey()
          .channel();
      ByteBuffer buffer = writeQueue.peek();
      if (buffer == UDPSession.CLOSE_FLAG_DATA) 
      {
        scheduleCancel(session);
        return -1;
      }
      if (buffer != null)
      {
        len = ch.write(buffer);
        if (len > 0)
        {
          // Only a datagram that was actually written leaves the queue; on 0 it stays at the head
          // for a later try.
          writeQueue.poll();
        }
        if (len == 0)
        {
          session.setIntrestInWrite(true);
        }
        else 
        {
          session.setLastAccessTime(currentTime);
        }
      }
    } catch (Throwable e) {
      session.close(true);
      handlerExecutor.exceptionCaught(session, e);
    }
    if (!session.getWriteQueue().isEmpty())
    {
      session.setIntrestInWrite(true);
    }
    return len;
  }

  private void read(SelectionKey key, long currentTime)
  {
    UDPSession session = null;
    try
    {
      DatagramChannel ch = (DatagramChannel) key.channel();
      session = (UDPSession) key.attachment();
      if (session == null)
      {
        throw new Exception("key is not attach session");
      }
      ByteBuffer buffer = ByteBuffer.allocate(Config.DefaultConfig.getMTU());
      int len = ch.read(buffer);
      // A negative count closes the session with close(false), unlike the close(true) used when
      // reading fails.
      if (len < 0) {
        Logger.log("read " + len);
        session.close(false);
      }
      if (len > 0) {
        buffer.flip();
        filter.decode(session, buffer, filterDecodeProduct);
        session.setLastAccessTime(currentTime);
      }
    } catch (Throwable e) {
      if (session != null)
      {
        session.close(true);
        handlerExecutor.exceptionCaught(session, e);
      }
    }
  }

  @Override
  public void run()
  {
    int selectCount = 0;
    while (true)
    {
      try
      {
        while (true)
        {
          // Returns after at most SELECT_WAIT_TIME ms or on a wakeup, so registrations, flushes
          // and cancels run at least that often.
          selectCount = selector.select(SELECT_WAIT_TIME);
          /**
           * register connect
           * */
          regist();
          long currentTime;
          if (selectCount > 0)
          {
            Set<SelectionKey> keys = selector.selectedKeys();
            Iterator<SelectionKey> it = keys.iterator();
            SelectionKey key;
            currentTime = Millis100TimeProvider.INSTANCE.currentTimeMillis();
            while (it.hasNext())
            {
              key = it.next();
              // isValid is checked before each test because isReadable and isWritable throw
              // CancelledKeyException on a cancelled key.
              if (key.isValid() && key.isReadable())
              {
                read(key, currentTime);
              }
              if (key.isValid() && key.isWritable())
              {
                this.scheduleWrite((UDPSession) (key.attachment()));
              }
              // Every key is removed from the selected set; otherwise it would stay there and be
              // handled again on the next pass.
              it.remove();
            }
          }
          /**
           * write
           * */
          flushSessions();
          /**
           * cancel session
           * */
          cancel();
        }
      } catch (Throwable e) {
        Logger.log("UDPConnector run error",e);
      }
    }
  }

  public boolean scheduleWrite(UDPSession session)
  {
    boolean result = false;
    if (session.scheduleForReadyWrite(true))
    {
      flushSessions.offer(session);
      this.selector.wakeup();
      result = true;
    }
    return result;
  }
  
  @Override
  public int scheduleConnect(DatagramChannel channel,SocketAddress remot, int timeout, int sessionId)
  {
    // Wakes the selector only when the queue was empty; if the queue is non-empty, an earlier
    // offer found it empty and already woke the selector.
    boolean needWakeup = this.toRegist.isEmpty();
    this.toRegist.offer(new Quin<DatagramChannel, SocketAddress, SocketAddress, Integer, Integer>(channel, remot, channel.socket().getLocalSocketAddress(), timeout, sessionId));
    if (needWakeup) 
    {
      this.selector.wakeup();
    }
    return 0;
  }
  
  /**
   * Closes sessions handed over by doCancel on its own thread: it drains its queue, then sleeps
   * 100 ms, and an interrupt from addClosingSession cuts the sleep short.
   */
  private class ChannelIniter extends Thread 
  {
    private LinkedBlockingQueue<UDPSession> toClose;
    
    public ChannelIniter(String prefix) 
    {
      super(prefix + "-ChannelIniter");
      toClose = new LinkedBlockingQueue<UDPSession>();
    }
    
    @Override
    public void run()
    {
      while (true) 
      {
        try {
          while (true) 
          {
            try {
              UDPSession session;
              while ((session = toClose.poll()) != null) 
              {
                closeSession(session);
              }
              Thread.sleep(100);
            } catch (InterruptedException e) {
              
            }
          }
        } catch (Throwable e) {
          Logger.log("ChannelIniter run error",e);
        }
      }
      
    }
    
    public void addClosingSession(UDPSession session)
    {
      // Interrupts only when the queue was empty before this offer; run swallows the
      // InterruptedException, so the interrupt just ends the sleep early.
      boolean wakeUp = toClose.isEmpty();
      toClose.offer(session);
      if (wakeUp) 
      {
        this.interrupt();
      }
    }
    
    private void closeSession(final UDPSession session) 
    {
      try
      {
        session.close(true);
        session.getSelectionKey().attach(null);
        session.getSelectionKey().channel().close();
      } catch (Throwable e) {
        Logger.log("close session error",e);
      }
    }
  }
}
