/*
 * Echo server listening on the ip and port system properties that answers each request with a
 * response carrying the same seqid. The decode rebuilds length-prefixed requests and keeps partial
 * packets in the session attribute "buff" between calls. The handler builds and writes the reply,
 * and encode turns it into an 8-byte header followed by a file buffer.
 */
package com.qq.taf.net.file.test;

import com.qq.jutil.j4log.Logger;
import com.qq.taf.net.Handler;
import com.qq.taf.net.MessageReceiver;
import com.qq.taf.net.Session;
import com.qq.taf.net.file.NetAcceptor;
import com.qq.taf.net.file.NetByteBuffer;
import com.qq.taf.net.file.NetFileBuffer;
import com.qq.taf.net.file.NetFilter;
import com.qq.taf.net.file.NetFilterEncodeProduct;
import com.qq.taf.net.file.NetMixBuffer;
import com.qq.taf.net.file.NetSession;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class EchoServer {

	public static void main(String[] args) {
		String ip = System.getProperty("ip", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("port", "12345"));
		final InetSocketAddress address = new InetSocketAddress(ip, port);
		// Payload of 32 'O' bytes assigned to each response's data.
		final byte[] DATA = new byte[32];
		for (int i = 0; i < 32; i++)
			DATA[i] = 'O';
		final Logger LOGGER = Logger.getLogger("EchoServer");
		new NetAcceptor("EchoServer", new NetFilter() {

			@Override
			public void encode(NetSession session, Object out, NetFilterEncodeProduct wBuffer) throws Throwable {
				EchoResponse response = (EchoResponse) out;
				NetFileBuffer fileBuffer = new NetFileBuffer("e:/data", 1, 7);
				ByteBuffer header = ByteBuffer.allocate(8);
				// Only the seqid is taken from the response; its data field is not written, and
				// the bytes sent are this header and the file buffer.
				header.putInt(15).putInt(response.seqid).flip();
				NetByteBuffer nBuffer = new NetByteBuffer(header);
				wBuffer.add(session, new NetMixBuffer(nBuffer, fileBuffer));
			}

			@Override
			public void decode(Session session, ByteBuffer buffer, MessageReceiver receiver) throws Throwable {
				// Same reassembly as the client: leftover bytes are prepended, complete packets
				// are emitted, and any tail is stashed again.
				ByteBuffer buf = (ByteBuffer) session.getAttribute("buff");
				if (buf != null) {
					session.removeAttribute("buff");
					buffer = ByteBuffer.allocate(buf.remaining() + buffer.remaining()).put(buf).put(buffer);
					buffer.flip();
				}
				// The absolute getInt peeks at the length without consuming it, so a packet is
				// read only when all of its bytes are present.
				while (buffer.remaining() > 4 && buffer.remaining() >= buffer.getInt(buffer.position())) {
					int t = buffer.getInt();
					if (t < 4 + 4) {
						throw new java.io.IOException("invalid packet length: " + t);
					}
					int seqid = buffer.getInt();
					// E.g. a length of 40 yields a 32-byte body after the two ints.
					byte[] data = new byte[t - 4 - 4];
					buffer.get(data);
					EchoRequest request = new EchoRequest();
					request.seqid = seqid;
					request.data = data;
					receiver.add(session, request);
				}
				if (buffer.hasRemaining()) {
					session.setAttribute("buff", (ByteBuffer) ByteBuffer.allocate(buffer.remaining()).put(buffer).flip());
				}
			}
		}, new Handler() {

			@Override
			public void messageRecieved(Session session, Object message) throws Throwable {
				EchoRequest request = (EchoRequest) message;
				EchoResponse response = new EchoResponse();
				// The reply keeps the request's seqid so the client can match it.
				response.seqid = request.seqid;
				response.data = DATA;
				session.write(response);
				LOGGER.info("" + request.seqid);
			}

			@Override
			public void exceptionCaught(Session session, Throwable e) throws Throwable {
				// Errors close the session.
				session.close(true);
			}
		}, 0, 0).bind(address, 0).listen();

		System.out.println("EchoServer ...");
	}
}
