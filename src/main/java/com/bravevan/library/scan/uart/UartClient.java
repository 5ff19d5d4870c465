/*
 * Keeps a TCP link to one device open on a background thread using an NIO selector. Each received
 * frame has a 20-byte header of magic, length and flag plus 8 unused bytes, followed by UTF-8 JSON
 * passed to the listener. When a read returns nothing, the client closes everything, waits a
 * second and starts a new thread. Outgoing commands wait in commandQueue; a 500 ms timer sends the
 * head through the ScanManager executor until a write removes it. stop() ends the client for good.
 */
package com.bravevan.library.scan.uart;

import android.util.Log;

import com.bravevan.library.listeners.SearchCallback;
import com.bravevan.library.registry.ScanManager;
import com.bravevan.library.utils.ByteOrderUtils;
import com.bravevan.library.utils.ByteUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class UartClient {
	private int port;

	private String host;

	private String label;

	private final int magic = 538482200;

	private Selector selector;

	private SocketChannel channel;

	/**
	 * Once set, this flag is never cleared, and reconnect and startThread then do nothing.
	 */
	private boolean stopped = false;

	/**
	 * Gates the selector loop. reconnect clears it so the old loop exits; connect sets it again.
	 */
	private boolean running = false;

	private boolean reconnecting = false;

	private SearchCallback listener;

	private Timer timer = null;

	private ReentrantLock lock = new ReentrantLock();

	private List<String> commandQueue = new ArrayList<String>();

	public UartClient(String label, String host, int port) {
		Log.i("WiimuSDK", Thread.currentThread().getId() + " "
				+ "UARTTHREAD construct " +
                label + " " + host + " " + port);
		this.host = host;
		this.port = port;
		this.label = label;
		// The timer starts here, before any connection exists; queued sends are skipped while
		// channel is null.
		running = true;
		startTimer();
	}

	public void connect(String host, int port) {
		running = true;
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			selector = Selector.open();
			Socket cs = channel.socket();
			cs.setSoTimeout(10000);
			channel.connect(new InetSocketAddress(host, port));
			int connectTimes = 0;// 连接次数
			boolean isSuccess = true;// 是否连接成功
			try {
				// Polls the non-blocking connect at most twice with a one-second pause; if it is
				// still pending, isSuccess stays false and the channel waits for OP_CONNECT.
				while (!(isSuccess = channel.finishConnect())) {
					connectTimes++;
					if (connectTimes >= 2) {
						break;
					}
					Thread.sleep(1000);
					if (!channel.isConnectionPending()) {
						channel.connect(new InetSocketAddress(host, port));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 是否连接成功
			if (isSuccess) {
				// If connected, reading starts at once; otherwise runSelector completes the
				// connect on OP_CONNECT and then switches the key to OP_READ.
				channel.register(selector, SelectionKey.OP_READ);
				Log.i("WiimuSDK", host + " " + label + " " + "连接成功");
			} else {
				channel.register(selector, SelectionKey.OP_CONNECT);
				Log.i("WiimuSDK", host + " " + label + " " + "连接不成功");
			}
		} catch (AssertionError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("WiimuSDK", "initClient Exception " + e.getMessage());
		}

	}

	public void runSelector() throws IOException {

		Iterator<SelectionKey> it = null;

		while ((running) && selector != null && selector.isOpen()) {
			// The one-second timeout makes the loop recheck running and the selector at least once
			// a second, even when no data arrives.
			if (selector.select(1000) >= 1) {
				Set<SelectionKey> seletionKeys = selector.selectedKeys();
				it = seletionKeys.iterator();
				while (it.hasNext()) {
					SelectionKey sk = it.next();
					// The key must be removed by hand; otherwise it stays in the selected set and
					// is handled again on the next pass.
					it.remove();
					if (sk.isConnectable()) {
						SocketChannel sc = (SocketChannel) sk.channel();
						if (sc.isConnectionPending()) {
							// If finishConnect throws, the exception leaves runSelector and ends
							// this thread through the catch in startThread.
							sc.finishConnect();
						}
						sc.configureBlocking(false);
						sc.register(selector, SelectionKey.OP_READ);
					} else if (sk.isReadable()) {
						handleRead(sk);
					}
				}
			}
		}
	}

	public void handleRead(SelectionKey sk) throws IOException {
		SocketChannel sc = (SocketChannel) sk.channel();
		// Only one read of up to 256 bytes is done, so a frame's payload can be at most 236 bytes.
		byte[] content = new byte[256];
		ByteBuffer buf = ByteBuffer.wrap(content);
		int i = 0;
		try {
			i = sc.read(buf);
			if (i > 0) {
				int returnmagic = ByteUtils.readInt(content, 0);
				int returnlength = ByteUtils.readInt(content, 4);
				@SuppressWarnings("unused")
				int flag = ByteUtils.readInt(content, 8);
				// 数据从偏移20处开始

				int available = Math.max(0, i - 20);
				// Clamps the declared length to what was actually read: with i = 50, available is
				// 30, so a header length of 40 becomes 30, while a length of 10 is kept.
				if (returnlength < 0 || returnlength > available) {
					returnlength = available;
				}

				byte[] data = new byte[returnlength];
				for (int j = 0; j < data.length; j++)
					data[j] = content[j + 20];
				String resultJson = new String(data, "utf-8");
				if (listener != null ) {
					Map map = new HashMap();
					map.put("result", resultJson);
					listener.onSuccess(map);
				}
				Log.i("WiimuSDK", Thread.currentThread().getId() + " " + host
						+ " " + label + " " + resultJson);
			} else {
				// A return of -1 (peer closed) or 0 leads to reconnect; running is then false, so
				// this thread's loop ends after this key.
				reconnect();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		buf.clear();
	}

	public void stop() {
		stopped = true;
		if (timer != null) {
			timer.cancel();
		}
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (selector != null && selector.isOpen()) {
			try {
				selector.close();
				selector = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The one-second sleep happens on the calling thread, which may be the selector thread or an
	 * executor thread.
	 */
	public void reconnect() {
		if (!stopped) {
			running = false;
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (selector != null && selector.isOpen()) {
				try {
					selector.close();
					selector = null;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A fresh thread runs connect and runSelector again, with newly opened channel and
			// selector objects.
			startThread();
		}
	}

	public void startThread() {
		if (!stopped) {

			new Thread() {
				public void run() {
					Log.i("WiimuSDK", "doTask");
					try {
						connect(host, port);
						runSelector();
					} catch (Exception e) {
						e.printStackTrace();
					}
					reconnecting = false;
				}
			}.start();
		}
	}

	private void queueCommand(final String command) {
		Log.i("WiimuSDK", "command: " + command);
		ScanManager
				.getInstance()
				.getExecutor()
				.execute(
						new Runnable() {
							public void run() {
								// Before the first connect, or if connect failed early, channel is
								// null and the command is skipped until the next tick.
								if (channel != null) {
									sendText(channel, command);
								}
							}
						});
	}

	private void sendText(SocketChannel channel, String content) {
		// The length is taken from the same default-charset encoding that writePacket copies, so
		// header and payload agree.
		writePacket(channel, content, magic, content.getBytes().length, 0);
	}

	private void writePacket(SocketChannel channel, String content,
			int magic, int length, int flag) {
		// Header plus payload must fit this 2048-byte buffer, which leaves 2028 bytes for the
		// payload.
		byte[] data = new byte[2048];
		int m2 = (int) ByteOrderUtils.convert(magic);
		int l2 = (int) ByteOrderUtils.convert(length);
		int f2 = (int) ByteOrderUtils.convert(flag);

		ByteUtils.writeInt(data, 0, m2);
		ByteUtils.writeInt(data, 4, l2);
		ByteUtils.writeInt(data, 8, f2);

		// 魔尾8字节没有使用所以置为0
		for (int i = 12; i < 20; i++) {
			data[i] = 0;
		}
		byte[] contents = content.getBytes();
		for (int i = 0; i < contents.length; i++) {
			data[i + 20] = contents[i];
		}

		// For the payload "ab" this is 20 + 2 = 22 bytes, and only those are wrapped and written.
		int len = 20 + contents.length;
		char[] by = new char[len];
		for (int i = 0; i < len; i++) {

			by[i] = (char) data[i];
		}

		for (int i = 0; i < by.length; i++) {

			System.out.println(by[i]);
		}

		ByteBuffer buf = ByteBuffer.wrap(data, 0, len);
		try {
			if (channel.isConnected()) {
				// Any non-negative count, including a partial write on the non-blocking channel,
				// removes the command from the queue.
				int bw = channel.write(buf);
				if (bw < 0) {
					reconnect();
				} else {
					lock.lock();
					// Removes the first equal string, so duplicate queued commands are sent one at
					// a time.
					commandQueue.remove(content);
					lock.unlock();
				}
			} else {
				reconnect();
			}
		} catch (AssertionError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		buf.clear();
	}

	private void startTimer() {
		timer = new Timer();
		// Runs at once and then every 500 ms; only the head command is sent, and the same command
		// is sent again on each tick until a write removes it.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!commandQueue.isEmpty()) {
					String command = commandQueue.get(0);
					queueCommand(command);
				}
			}

		}, 0, 500);
	}

}
