/*
 * Wraps a Handler so that neither its message queue nor its callback keeps this object or the
 * posted work alive. Messages go to a weakly held Callback, or else to onMessage. Each posted
 * Runnable is held strongly only by a TaskNode in a doubly linked list headed by taskHead and
 * owned by this object. The queue holds only a WeakTask with weak references to the task and its
 * node. When a WeakTask runs, it unlinks its node and then runs the task if the task still exists.
 * All list edits share the lock.
 */
package com.tencent.qlauncher.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedMessageHandler {

	// handler does not keep ref to this so no leak there.
	private final CallbackHandler handler;
	private Lock lock = new ReentrantLock();

	/**
	 * Weak references let the queue entry run nothing once its task or node has been collected.
	 */
	private static class WeakTask implements Runnable {
		private final WeakReference<Runnable> task;
		private final WeakReference<TaskNode> owner;

		WeakTask(WeakReference<Runnable> task, WeakReference<TaskNode> owner) {
			this.task = task;
			this.owner = owner;
		}

		@Override
		public void run() {
			final Runnable r = task.get();
			final TaskNode n = owner.get();
			// Unlinking first drops the list's strong reference, so the task can be collected
			// after this run.
			if (n != null) {
				n.unlink();
			}
			if (r != null) {
				r.run();
			}
		}
	}

	/**
	 * List node that keeps its Runnable strongly reachable from taskHead until the WeakTask
	 * unlinks it.
	 */
	private static class TaskNode {

		private final Runnable task;
		private final WeakTask runner;
		private TaskNode prev;
		private TaskNode next;
		private Lock lock;

		public TaskNode(Lock lock, Runnable task) {
			this.lock = lock;
			this.task = task;
			this.runner = new WeakTask(new WeakReference<Runnable>(task),
					new WeakReference<TaskNode>(this));
		}

		/**
		 * Splices node in directly after this node. Because wrap always inserts after taskHead,
		 * the newest task sits at the front.
		 */
		public void insert(TaskNode node) {
			lock.lock();
			try {
				if (next != null) {
					next.prev = node;
				}
				node.next = next;
				next = node;
				node.prev = this;
			} catch (Exception e) {
			} finally {
				lock.unlock();
			}
		}

		/**
		 * After unlinking, prev and next are both null, so a second call changes nothing. It
		 * returns the node's WeakTask.
		 */
		public WeakTask unlink() {
			lock.lock();
			try {
				if (prev != null)
					prev.next = next;
				if (next != null)
					next.prev = prev;
				prev = next = null;
			} catch (Exception e) {
			} finally {
				lock.unlock();
			}

			return runner;
		}
	}

	/**
	 * Sentinel head with a null task. It is never unlinked, so every live node is reachable from
	 * it.
	 */
	private final TaskNode taskHead = new TaskNode(lock, null);

	private static class CallbackHandler extends Handler {

		private final WeakReference<DelayedMessageHandler> owner;
		private final WeakReference<Handler.Callback> callback;

		/**
		 * Uses Handler's no-looper constructor, which binds to the looper of the thread that
		 * builds this object.
		 */
		public CallbackHandler(WeakReference<DelayedMessageHandler> owner) {
			this.callback = null;
			this.owner = owner;
		}

		public CallbackHandler(WeakReference<DelayedMessageHandler> owner,
				Looper looper, WeakReference<Callback> callback) {
			super(looper);
			this.callback = callback;
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			// A live callback takes precedence and onMessage is skipped. If the callback was never
			// given or has been collected, the owner's onMessage gets the message.
			if (callback != null) {
				final Callback c = callback.get();
				if (c != null) {
					c.handleMessage(msg);
					return;
				}
			}
			if (owner != null) {
				final DelayedMessageHandler h = owner.get();
				if (h != null) {
					h.onMessage(msg);
				}
			}
		}
	}

	/**
	 * you can pass in a callback, message are routed there. or you can override
	 * onMessage method to do it in the subclasses.
	 */
	public DelayedMessageHandler(Looper looper, Handler.Callback callback) {
		this.handler = new CallbackHandler(
				new WeakReference<DelayedMessageHandler>(this), looper,
				new WeakReference<Handler.Callback>(callback));
	}

	public DelayedMessageHandler() {
		this.handler = new CallbackHandler(
				new WeakReference<DelayedMessageHandler>(this));
	}

	/**
	 * Default does nothing. Subclasses override this when no callback is passed.
	 */
	public void onMessage(Message msg) {
	}

	public final Message obtainMessage(int message, Object object) {
		return this.handler.obtainMessage(message, object);
	}

	public final boolean post(Runnable r) {
		return this.handler.post(wrap(r));
	}

	public final boolean postDelayed(Runnable r, long delay) {
		return this.handler.postDelayed(wrap(r), delay);
	}

	/**
	 * Links the task into the list and returns only its weak runner for the handler to queue.
	 */
	private WeakTask wrap(Runnable r) {
		final TaskNode e = new TaskNode(lock, r);
		this.taskHead.insert(e);
		return e.runner;
	}

	public final boolean sendMessage(Message msg) {
		return this.handler.sendMessage(msg);
	}

	public final boolean sendEmptyMessage(int msg) {
		return this.handler.sendEmptyMessage(msg);
	}

	public final boolean sendEmptyMessageDelayed(int msg, long delay) {
		return this.handler.sendEmptyMessageDelayed(msg, delay);
	}

	public final void removeMessages(int msg) {
		this.handler.removeMessages(msg);
	}

	/**
	 * The handler only ever sees the WeakTask wrappers of posted runnables, not the runnables
	 * themselves.
	 */
	public final void removeCallbacksAndMessages(Object r) {
		this.handler.removeCallbacksAndMessages(r);
	}
}
