package c.t.m.g;

import java.util.concurrent.CountDownLatch;

final class z implements Runnable {

	private boolean[] a;
	private CountDownLatch b;

	z(boolean[] results, CountDownLatch latch) {
		this.a = results;
		this.b = latch;
	}

	@Override
	public final void run() {
		try {
			Process process = Runtime.getRuntime().exec(
					"ping -c 1 -w 5 " + y.a);
			int status = process.waitFor();
			// Exit code 0 means at least one ping reply came back; any other code counts as
			// unreachable.
			a[0] = status == 0;
		} catch (Throwable t) {
			// ping could not run, fall back to a TCP connect
			a[0] = y.b();
		}

		// Always counted down, even on failure, so the waiting caller is released before its
		// timeout.
		b.countDown();
	}

}
