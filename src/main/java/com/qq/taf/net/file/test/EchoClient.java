/*
 * Load-test client that opens connections to an echo server and streams numbered requests over
 * them, reading ip, port, threads, loop, batch and sleep from system properties. The anonymous
 * filter turns each request into an 8-byte header plus a file buffer, and rebuilds length-prefixed
 * responses from the byte stream. The handler records each opened session in the synchronizer and
 * prints a running count of replies. Each sender thread connects, fetches its session from the
 * synchronizer and writes loop requests.
 */
package com.qq.taf.net.file.test;

import com.qq.jutil.j4log.Logger;
import com.qq.taf.net.Handler;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.Session;
import com.qq.taf.net.SessionSynchronizer;
import com.qq.taf.net.file.NetByteBuffer;
import com.qq.taf.net.file.NetConnector;
import com.qq.taf.net.file.NetFileBuffer;
import com.qq.taf.net.file.NetFilter;
import com.qq.taf.net.file.NetFilterEncodeProduct;
import com.qq.taf.net.file.NetMixBuffer;
import com.qq.taf.net.file.NetSession;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class EchoClient {

	/**
	 * Number of responses received, incremented and printed by messageRecieved.
	 */
	static int count = 0;

	public static void main(String[] args) {
		String ip = System.getProperty("ip", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("port", "12345"));
		final InetSocketAddress remote = new InetSocketAddress(ip, port);
		int threads = Integer.parseInt(System.getProperty("threads", "1"));
		final int loop = Integer.parseInt(System.getProperty("loop", "100"));
		final int batch = Integer.parseInt(System.getProperty("batch", "200"));
		final int sleep = Integer.parseInt(System.getProperty("sleep", "2"));
		// Fixed 32-byte payload of 'I' characters assigned to every request.
		final byte[] DATA = new byte[32];
		for (int i = 0; i < 32; i++)
			DATA[i] = 'I';
		final Logger LOGGER = Logger.getLogger("EchoClient");
		final SessionSynchronizer sessionSynchronizer = new SessionSynchronizer(1000, 1);
		final NetConnector connector = new NetConnector("EchoClient", new NetFilter() {

			@Override
			public void encode(NetSession session, Object in, NetFilterEncodeProduct production) throws Throwable {
				EchoRequest request = (EchoRequest) in;
				NetFileBuffer fileBuffer = new NetFileBuffer("e:/data", 1, 7);
				ByteBuffer header = ByteBuffer.allocate(8);
				// Only the seqid is taken from the request; the bytes sent are this header and the
				// file buffer, and the peer's decode reads the header's first int as the total
				// packet length.
				header.putInt(15).putInt(request.seqid).flip();
				NetByteBuffer nBuffer = new NetByteBuffer(header);
				production.add(session, new NetMixBuffer(nBuffer, fileBuffer));
			}

			@Override
			public void decode(Session session, ByteBuffer in, MessageReceiver receiver) throws Throwable {
				// Bytes left over from the previous call are kept in the session attribute "buff"
				// and prepended here, so a packet split across reads is rebuilt; e.g. 10 bytes of
				// a 40-byte packet are stashed, then a 35-byte read gives 45 bytes: one packet
				// decoded, 5 stashed again.
				ByteBuffer buf = (ByteBuffer) session.getAttribute("buff");
				if (buf != null) {
					session.removeAttribute("buff");
					in = ByteBuffer.allocate(buf.remaining() + in.remaining()).put(buf).put(in);
					in.flip();
				}
				// The absolute getInt peeks at the length without moving the position, so a packet
				// is consumed only once all of its bytes, including the length and seqid ints, are
				// buffered.
				while (in.remaining() > 4 && in.remaining() >= in.getInt(in.position())) {
					int t = in.getInt();
					// A length below 8 cannot even hold the length and seqid ints, so the stream
					// is rejected.
					if (t < 4 + 4) {
						throw new java.io.IOException("invalid packet length: " + t);
					}
					int seqid = in.getInt();
					// The body is the rest of the packet, e.g. a length of 40 gives 32 bytes.
					byte[] data = new byte[t - 4 - 4];
					in.get(data);
					EchoResponse resp = new EchoResponse();
					resp.seqid = seqid;
					resp.data = data;
					receiver.add(session, resp);
				}
				// The incomplete tail is copied into its own flipped buffer and kept for the next
				// call.
				if (in.hasRemaining()) {
					session.setAttribute("buff", (ByteBuffer) ByteBuffer.allocate(in.remaining()).put(in).flip());
				}
			}
		}, new Handler() {

			@Override
			public void sessionOpened(Session session) throws Throwable {
				// Registers the session so the sender thread's sessionSynchronizer.get(id) can
				// find it after connect.
				sessionSynchronizer.put(session);
			}

			@Override
			public void messageRecieved(Session session, Object message) throws Throwable {
				EchoResponse response = (EchoResponse) message;
				LOGGER.info("res|" + response.seqid + "|" + new String(response.data));
				System.out.println(++count);
			}

			@Override
			public void exceptionCaught(Session session, Throwable e) throws Throwable {
				// Any error in this session's pipeline closes it.
				session.close(true);
			}
		}, 0, 1);

		System.out.println("EchoClient ...");
		// One counter is shared by every sender thread, so the atomic version is used when more
		// than one thread sends; a plain int is enough for one.
		Counter counter = threads > 1 ? new MultiThreadsCounter() : new SingleThreadCounter();
		for (int i = 0; i < threads; i++) {
			final Counter COUNTER = counter;
			new Thread() {

				@Override
				public void run() {
					try {
						// connect returns only an id; the session itself is looked up through the
						// synchronizer that sessionOpened fills.
						int id = connector.connect(remote, 0);
						Session session = sessionSynchronizer.get(id);
						for (int i = 0; i < loop; i++) {
							EchoRequest request = new EchoRequest();
							// Sequence ids are unique across threads; with threads=2 and loop=100
							// they cover 0 to 199.
							request.seqid = COUNTER.getAndIncrement();
							request.data = DATA;
							session.write(request);
							// Pauses for sleep milliseconds whenever the seqid is a multiple of
							// batch, including seqid 0, so with batch=200 at 0, 200, 400 and so
							// on; a batch of 0 makes the modulo throw, which the catch reports and
							// which ends that thread.
							if (request.seqid % batch == 0)
								sleep(sleep);
						}
					} catch (Throwable e) {
						System.err.print("thread run() error");
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Source of request sequence numbers.
	 */
	private static interface Counter {

		public int getAndIncrement();
	}

	private static class SingleThreadCounter implements Counter {

		private int counter = 0;

		@Override
		public int getAndIncrement() {
			return counter++;
		}
	}

	private static class MultiThreadsCounter implements Counter {

		private AtomicInteger counter = new AtomicInteger(0);

		@Override
		public int getAndIncrement() {
			return counter.getAndIncrement();
		}
	}
}
