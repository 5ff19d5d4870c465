/*
 * Checks whether a fixed host can be reached. a() hands a z task to an executor reached through x
 * and waits up to five seconds on a latch. The task pings the host once and, if ping cannot run,
 * falls back to b(), which tries a TCP connect to port 80 with a five-second timeout.
 */
package c.t.m.g;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class y {
	static String a = "info.3g.qq.com";

	public static boolean a() {
		final CountDownLatch latch = new CountDownLatch(1);
		// The one-element array lets the task write its result back; if the latch times out first,
		// the false default is returned.
		final boolean[] reached = { false };
		x.a_2
				.a()
				.a
				.execute(
						new z(reached, latch));

		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return reached[0];
	}

	private static boolean a(String host) {
		boolean status = false;
		Socket socket = null;

		try {

			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(host, 80);
			socket.connect(socketAddress, 5000);
			status = socket.isConnected();

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return status;
	}

	public static boolean b() {
		return a(a);
	}

}
