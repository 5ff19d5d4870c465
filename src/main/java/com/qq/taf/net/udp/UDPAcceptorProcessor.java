/*
 * Runs one selector thread that serves server-side UDP channels. Each datagram read from a
 * registered channel is matched to a session by its local and remote address, and a new session is
 * opened when none is found; the bytes then go to the session's filter for decoding. Outbound data
 * takes the other path: other threads call scheduleWrite, which queues the session and wakes the
 * selector, and the loop drains that queue after every select. start must be called before any
 * datagram is read, because it sets the executor and the session recycler that read relies on.
 */
package com.qq.taf.net.udp;

import com.qq.taf.net.Filter;
import com.qq.taf.net.Handler;
import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.Logger;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.SessionWriter;
import com.qq.taf.proxy.TafLoggerCenter;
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

public class UDPAcceptorProcessor extends Thread implements UDPProcessor {
  private static final int DEFAULT_SESSION_TIME_OUT = 3000;

  private static final int SELECT_WAIT_TIME = 100;

  /**
   * Replaced only by a non-null value through setCallBack; its canAccept decides for each datagram
   * whether the sender is served.
   */
  private UDPAcceptedCallBack callBack = new UDPAcceptedCallBack();

  private MessageReceiver filterDecodeProduct;

  private SessionRecycler sessionRecycler;

  protected volatile HandlerExecutor handlerExecutor;

  private SessionWriter filterEncodeProduct;

  /**
   * Sessions waiting to be flushed; filled from any thread by scheduleWrite and drained only on
   * this processor's thread.
   */
  private ConcurrentLinkedQueue<UDPSession> flushSessions;

  private Selector selector;

  private Filter filter;

  public UDPAcceptorProcessor(String name, Filter filter, Handler handler)
      throws IOException {
    super(name);
    flushSessions = new ConcurrentLinkedQueue<UDPSession>();
    selector = Selector.open();
    filterDecodeProduct = new MessageReceiver(handlerExecutor);
    filterEncodeProduct = new SessionWriter();
    this.filter = filter;
  }

  @Override
  public void start(HandlerExecutor handlerExecutor) {
    this.handlerExecutor = handlerExecutor;
    // Rebuilt here because the receiver made in the constructor was given the executor field
    // before it was set.
    filterDecodeProduct = new MessageReceiver(this.handlerExecutor);
    sessionRecycler = SessionRecycler.getServerSessioinRecycler();
    super.start();
  }

  public void setCallBack(UDPAcceptedCallBack callBack) {
    if (callBack != null) this.callBack = callBack;
  }

  public SelectionKey regist(DatagramChannel channel) throws Throwable {
    return channel.register(selector, SelectionKey.OP_READ);
  }

  @Override
  public void close() {
    try {
      flushSessions.clear();
      // Closing the selector makes selector.isOpen() false, so run ends once its current select
      // fails on the closed selector.
      selector.close();
    } catch (Throwable e) {
      Logger.log("processor destory error", e);
    }
  }

  private void read(SelectionKey key) throws Throwable {
    // A fresh buffer of one MTU for each datagram; DatagramChannel.receive silently discards any
    // part of a datagram beyond the buffer's room.
    ByteBuffer datagramBuffer = ByteBuffer.allocate(Config.DefaultConfig
        .getMTU());
    DatagramChannel channel = (DatagramChannel) key.channel();
    SocketAddress sa = channel.receive(datagramBuffer);
    if (sa != null) {
      SocketAddress localAddress =  channel.socket().getLocalSocketAddress();
      if (!callBack.canAccept(localAddress, sa)) {
        TafLoggerCenter.info("ConnectionIpForbidden " + sa);
        // Only this datagram is dropped; the channel keeps serving other senders.
        return;
      }
      // An existing session for this local/remote pair is reused; otherwise a new one with id 0 is
      // created, and the executor is told that it opened.
      UDPSession session = sessionRecycler.recycleSession(localAddress, sa);
      if (session == null) {
        Config.DefaultConfig.configDatagramChannel((DatagramChannel) key
            .channel());
        session = new UDPSession(0, sa, localAddress, ServerTimeOutGetter
            .getTimeOut(localAddress, DEFAULT_SESSION_TIME_OUT), key, this.filter,
            filterEncodeProduct, this, handlerExecutor);
        handlerExecutor.sessionOpened(session);
      }
      sessionRecycler.addSession(localAddress, sa, session);
      datagramBuffer.flip();
      session.setLastAccessTime(Millis100TimeProvider.INSTANCE
          .currentTimeMillis());
      session.getFilter().decode(session, datagramBuffer, filterDecodeProduct);
    }
  }

  private void flushSessions() {
    UDPSession session = null;
    try {
      // Each session queued at the start of the round is written once; a session with sendable
      // data left is queued again for the next round.
      int pending = flushSessions.size();
      while (pending-- > 0 && (session = flushSessions.poll()) != null) {
        // Cleared before writing; write clears the scheduled flag before it returns, so
        // scheduleForReadyWrite(true) below can succeed and re-queue the session.
        session.setIntrestInWrite(false);
        if (!this.write(session)) {
          continue;
        }
        ByteBuffer head = session.getWriteQueue().peek();
        // A session whose head is the close marker is not re-queued, since write never sends past
        // that marker.
        if (head != null && head != UDPSession.CLOSE_FLAG_DATA
            && session.scheduleForReadyWrite(true)) {
          flushSessions.offer(session);
        }
      }
    } catch (Throwable e) {
      // An unexpected failure abandons the rest of the round; sessions not yet polled stay queued
      // for the next one.
      handlerExecutor.exceptionCaught(session, e);
    }
  }

  /**
   * Sends queued datagrams to the session's remote address until the queue is empty, the close
   * marker is at its head, send returns 0 because the socket has no room, or the bytes sent reach
   * MaxSumSendLen.
   */
  private boolean write(UDPSession session) {
    session.setIntrestInWrite(false);
    try {
      DatagramChannel ch = (DatagramChannel) session.getSelectionKey()
          .channel();
      ByteBuffer buffer = null;
      int sum = 0;
      while ((buffer = session.getWriteQueue().peek()) != null
          && buffer != UDPSession.CLOSE_FLAG_DATA) {
        int len = ch.send(buffer, session.getRemoteAddress());
        sum += len;
        if (len == 0 || sum >= Config.DefaultConfig.getMaxSumSendLen()) {
          session.setIntrestInWrite(true);
          break;
        }
        session.setIntrestInWrite(false);
        if (len > 0) {
          session.getWriteQueue().poll();
        }
      }
      if (sum > 0) {
        session.setLastAccessTime(Millis100TimeProvider.INSTANCE
            .currentTimeMillis());
      }
    } catch (Throwable e) {
      // The error is passed to the executor, and false tells flushSessions not to re-queue the
      // session.
      handlerExecutor.exceptionCaught(session, e);
      session.scheduleForReadyWrite(false);
      return false;
    }
    session.scheduleForReadyWrite(false);
    return true;
  }

  /**
   * Returns true only when scheduleForReadyWrite(true) succeeds, so a session that is already
   * pending is not queued twice; the wakeup cuts the current select short so the flush runs
   * promptly.
   */
  public boolean scheduleWrite(UDPSession session) {
    boolean scheduleWheelType = false;
    if (session.scheduleForReadyWrite(true)) {
      flushSessions.offer(session);
      this.selector.wakeup();
      scheduleWheelType = true;
    }
    return scheduleWheelType;
  }

  @Override
  public void run() {
    while (selector.isOpen()) {
      try {
        while (true) {
          if (selector.select(SELECT_WAIT_TIME) > 0) {
            Set<SelectionKey> keys = selector.selectedKeys();
            Iterator<SelectionKey> it = keys.iterator();
            while (it.hasNext()) {
              SelectionKey key = it.next();
              if (key.isReadable()) {
                read(key);
                it.remove();
              }

            }
          }
          flushSessions();
        }
      } catch (Throwable e) {
        Logger.log("processor runnnig error ", e);
      }
    }
  }
  
  @Override
  public int scheduleConnect(DatagramChannel c, SocketAddress remote, int timeout, int sessionId) {
    throw new UnsupportedOperationException("UDPAcceptor can't scheduleConnect");
  }

  @Override
  public void scheduleCancel(UDPSession session) {
  }
}
