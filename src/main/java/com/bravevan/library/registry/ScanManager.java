/*
 * Keeps one UartClient per device in a static map keyed by the string from device.a().a().
 * addDevice stops any client already under that key and starts a new one on port 8899, and
 * removeDevice drops and stops it. The same singleton also supplies the bounded thread pool that
 * UartClient uses to send its queued commands.
 */
package com.bravevan.library.registry;

import android.util.Log;

import com.bravevan.library.scan.uart.UartClient;

import org.teleal.cling.c.d.l;
import org.teleal.cling.c.d.m;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanManager {
	public static ConcurrentHashMap<String, UartClient> clients = new ConcurrentHashMap<String, UartClient>();
	private static ScanManager instance = new ScanManager();
	private Executor executor;

	public ScanManager() {
		executor = createExecutor();
	}

	private Executor createExecutor() {
		// Up to 8 core threads run first; further tasks wait in a 512-slot queue, and only when
		// that queue is full do extra threads start, up to 16 in all, each dying after 5 idle
		// seconds.
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(8, 16,
				5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(512)) {
			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				super.beforeExecute(t, r);
				t.setName("Thread " + t.getId() + " (Active: "
						+ getActiveCount() + ")");

				Log.i("MUZO-UI",
						"SCAN SERVICE Thread " + t.getId() + " (Active: "
								+ getActiveCount() + ")");
			}
		};
		threadPoolExecutor
				.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy() {
					@Override
					public void rejectedExecution(Runnable r,
							ThreadPoolExecutor executor) {
						// Once threads and queue are full, every waiting task is dropped except
						// the one at the head of the queue; the rejected task is then discarded as
						// well.
						final BlockingQueue<Runnable> queue = executor.getQueue();
                        final Runnable peek = queue.peek();
                        if (queue != null) {
                        	queue.clear();

                        	if (peek != null) {
                               queue.add(peek);
                            }
                        }

						Log.v("UpnpLog",
								"Thread pool saturated, discarding execution of '"
										+ r.getClass()
										+ "', consider raising the maximum pool or queue size");
						// DiscardPolicy drops the task silently, so the submitter sees no
						// exception.
						super.rejectedExecution(r, executor);
					}
				});

		return threadPoolExecutor;
	}

	public static ScanManager getInstance() {
		if (ScanManager.instance == null) {
			ScanManager.instance = new ScanManager();
		}
		return instance;
	}

	public void addDevice(l device) {
		String host = device.a().a_6().getHost();
		String wifiUuid = device.a().a().toString();

		// Stopping the old client shuts down its timer, socket and selector before the map entry
		// is overwritten.
		final UartClient existingClient = clients.get(wifiUuid);
		if (existingClient != null) {
			existingClient.stop();
		}

		final UartClient uartClient = new UartClient(wifiUuid, host, 8899);
		// startThread connects and reads on a new thread, so this call returns without waiting for
		// the connection.
		uartClient.startThread();
		clients.put(wifiUuid, uartClient);
	}

	public void removeDevice(l device) {
		// Any exception, including one from the device lookup, is swallowed, so a failed removal
		// leaves the map unchanged without notice.
		try {
			String wifiUuid = device.a().a().toString();
			final UartClient existingClient = clients.get(wifiUuid);
			clients.remove(wifiUuid);
			if (existingClient != null) {
				existingClient.stop();
			}
		} catch (Exception e) {
		}
	}

	public Executor getExecutor() {
		return executor;
	}
}
