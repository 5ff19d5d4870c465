/*
 * Sets up a UDP server. The constructor creates a fixed set of processors, bind opens and
 * configures one datagram channel per local address and hands it to a processor, and start gives
 * every processor one shared handler executor. Binding must happen before start, each address can
 * be bound only once, and start may run only once.
 */
package com.qq.taf.net.udp;

import com.qq.taf.net.Filter;
import com.qq.taf.net.Handler;
import com.qq.taf.net.HandlerExecutor;
import com.qq.taf.net.HandlerPseudoExecutor;

import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UDPAcceptor {

    private AtomicInteger nextProcessorIndex;
    private UDPAcceptorProcessor[] processors;
    private HashSet<SocketAddress> boundAddrs;
    private AtomicBoolean isStarted;
    private int handleThreads;
    private Handler handler;
    private final String threadName;

    public UDPAcceptor(String name, Filter filter, Handler handler,
            int processorCount, int handleThreads) {

        // Zero or negative means one processor per available CPU plus one, e.g. 9 on an 8-core
        // machine.
        if (processorCount <= 0)
            processorCount = Runtime.getRuntime().availableProcessors() + 1;
        this.nextProcessorIndex = new AtomicInteger(0);
        this.boundAddrs = new HashSet<SocketAddress>();
        this.isStarted = new AtomicBoolean(false);
        this.handleThreads = handleThreads;
        this.handler = handler;
        this.threadName = name;

        processors = new UDPAcceptorProcessor[processorCount];
        for (int i = 0; i < processors.length; i++) {
            try {
                processors[i] = new UDPAcceptorProcessor(name
                        + "-UDPAcceptorProcessor-" + i, filter, handler);
            } catch (Throwable e) {
                Logger.log("create processor error", e);
                processors[i].close();
            }
        }
    }

    public UDPAcceptor setCallBack(UDPAcceptedCallBack callback) {
        // A null callback leaves the processors' current callback in place.
        if (callback != null) {
            for (int i = 0; i < processors.length; i++) {
                processors[i].setCallBack(callback);
            }
        }
        return this;
    }

    public void start() {
        if (this.isStarted.get())
			com.qq.taf.net.Exception
					.raise("start error|Acceptor is started, can't be started twice");
        this.isStarted.set(true);
        // All processors share this executor; a handleThreads of zero or more builds a
        // HandlerExecutor with that count, and a negative value selects HandlerPseudoExecutor.
        HandlerExecutor handlerExecutor = handleThreads >= 0 ? new HandlerExecutor(
                threadName + "-UDPHandlerExecutor", handleThreads, handler)
                : new HandlerPseudoExecutor(handler);
        for (int i = 0; i < processors.length; i++) {
            processors[i].start(handlerExecutor);
        }
    }

    public synchronized boolean bind(SocketAddress localAddress, int timeout) {
        // Uses the 4096-byte MTU as the receive buffer size.
        return bind(localAddress, timeout, Config.DefaultConfig.getMTU());
    }

    /**
     * bind a server address
     * 
     * @param localAddress
     *            address which server handle on
     * @param timeout
     *            session default timeout
     * @param receiveBufferSize
     *            receive buffer size of the channel
     * @return bind result
     */
    public synchronized boolean bind(SocketAddress localAddress, int timeout,
            int receiveBufferSize) {
        if (this.boundAddrs.contains(localAddress)) {
            Logger.log("bind address error|" + localAddress + " is bound!!");
            com.qq.taf.net.Exception.raise("bind address error|"
					+ localAddress + " is bound!!");
        }

        if (this.isStarted.get()) {
            Logger.log("start error|Acceptor is started, can't bind "
                    + localAddress + ", please bind before start");
            com.qq.taf.net.Exception.raise("start error|Acceptor is started, can't bind " + localAddress + ", please bind before start");
        }

        SelectionKey key = null;
        DatagramChannel channel = null;
        try {
            channel = DatagramChannel.open();
            channel.socket().bind(localAddress);
            // The size is stored on the shared DefaultConfig, so it stays in effect for later
            // binds until it is changed.
            Config.DefaultConfig.setReceiveBufferSize(receiveBufferSize);
            Config.DefaultConfig.configDatagramChannel(channel);
            // Channels go to processors round-robin; with 3 processors, successive binds use 0, 1,
            // 2, 0.
            key = processors[Math.abs(nextProcessorIndex.getAndIncrement()) % processors.length]
			.regist(channel);
            boundAddrs.add(localAddress);
            // Records the timeout under this local address for ServerTimeOutGetter lookups.
            ServerTimeOutGetter.addTimeOut(localAddress, timeout);
        } catch (Throwable e) {
            Logger.log("bind error|" + localAddress, e);
            // On failure the registration is cancelled and the channel closed before the error is
            // raised again; a failure at or before registration leaves the address out of
            // boundAddrs, so it can be bound again.
            if (key != null) {
                key.cancel();
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (Throwable e3) {
                    Logger.log("close error|" + channel, e3);
                }
            }

            com.qq.taf.net.Exception.raise(e);
            return false;
        }

        return true;
    }
}
