/*
 * Wraps an Android Handler so that neither queued messages nor posted runnables keep their owners
 * reachable through the queue. Messages go through CallbackHandler, which holds this object and an
 * optional callback only weakly. Runnables are wrapped in ReferenceRunnable, which holds the task
 * and its chain node weakly. The strong reference to each pending task lives in a lock-guarded
 * doubly linked chain rooted at head, and a node unlinks itself when its task runs or when
 * removeCallbacks finds it.
 */
package com.tencent.ai.tvs.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import qrom.component.log.QRomLog;

public class SafeHandler {
	private final CallbackHandler handler;
	/**
	 * Shared by head and every node made in wrap, so all chain edits and findNode scans go through
	 * one lock; it is declared before head so it is set before head is built.
	 */
	private Lock lock = new ReentrantLock();
	// Chain that keeps posted runnables strongly reachable until they run
	private final LinkedReference head = new LinkedReference(lock, null);

	public SafeHandler() {
		this.handler = new CallbackHandler(new WeakReference<>(this));
	}

	public SafeHandler(Looper looper) {
		this.handler = new CallbackHandler(new WeakReference<>(this), looper);
	}

	/**
	 * Only the callback is held weakly here; once it is collected, messages fall back to
	 * onMessage.
	 */
	public SafeHandler(Looper looper, Handler.Callback callback) {
		this.handler = new CallbackHandler(new WeakReference<>(this), looper, new WeakReference<>(callback));
	}

	public void onMessage(Message msg) {
	}

	public final boolean post(Runnable r) {
		return this.handler.post(wrap(r));
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return this.handler.postDelayed(wrap(r), delayMillis);
	}

	/**
	 * Each call makes a new node, so posting the same Runnable twice gives two chain entries and
	 * two distinct wrappers; the wrapper, not r, is what enters the message queue.
	 */
	private ReferenceRunnable wrap(Runnable r) {
		LinkedReference node = new LinkedReference(lock, r);
		this.head.insert(node);
		return node.wrapper;
	}

	public final boolean sendEmptyMessage(int what) {
		return this.handler.sendEmptyMessage(what);
	}

	/**
	 * A Runnable token is matched by identity against the chain; each match is unlinked and its
	 * wrapper taken out of the queue, repeating until no node holds it, which covers duplicate
	 * posts. The token then also goes to removeCallbacksAndMessages, where a null token clears the
	 * whole queue under the Handler contract.
	 */
	public final void removeCallbacks(Object token) {
		if (token instanceof Runnable) {
			LinkedReference node;
			while ((node = findNode((Runnable) token)) != null) {
				this.handler.removeCallbacks(node.remove2());
			}
		}
		this.handler.removeCallbacksAndMessages(token);
	}

	private LinkedReference findNode(Runnable r) {
		lock.lock();
		try {
			for (LinkedReference n = this.head.next; n != null; n = n.next) {
				if (n.runnable == r)
					return n;
			}
			return null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Static and holding its owner weakly, so a queued Message, which references this handler as
	 * its target, does not keep the SafeHandler reachable.
	 */
	private static class CallbackHandler extends Handler {
		private final WeakReference<SafeHandler> ownerRef;
		private final WeakReference<Handler.Callback> callbackRef;

		public CallbackHandler(WeakReference<SafeHandler> ownerRef) {
			this.callbackRef = null;
			this.ownerRef = ownerRef;
		}

		public CallbackHandler(WeakReference<SafeHandler> ownerRef, Looper looper) {
			super(looper);
			this.callbackRef = null;
			this.ownerRef = ownerRef;
		}

		public CallbackHandler(WeakReference<SafeHandler> ownerRef,
				Looper looper, WeakReference<Handler.Callback> callbackRef) {
			super(looper);
			this.callbackRef = callbackRef;
			this.ownerRef = ownerRef;
		}

		/**
		 * A live callback takes precedence and ends dispatch; otherwise onMessage gets the
		 * message, and it is dropped silently if both references are cleared.
		 */
		public void handleMessage(Message msg) {
			Handler.Callback callback = null;
			if (this.callbackRef != null) {
				callback = this.callbackRef.get();
			}
			if (callback != null) {
				callback.handleMessage(msg);
				return;
			}
			if (this.ownerRef != null) {
				SafeHandler owner = this.ownerRef.get();
				if (owner != null)
					owner.onMessage(msg);
			}
		}
	}

	private static class LinkedReference {
		private final Runnable runnable;
		private final ReferenceRunnable wrapper;
		private LinkedReference next;
		private LinkedReference prev;
		private Lock lock;

		public LinkedReference(Lock l, Runnable r) {
			this.runnable = r;
			this.lock = l;
			this.wrapper = new ReferenceRunnable(new WeakReference<>(r), new WeakReference<>(this));
		}

		/**
		 * Called on head, this puts the newest node first; all four pointers are rewired before
		 * unlocking, so a scan never sees a half-linked node.
		 */
		public void insert(LinkedReference node) {
			lock.lock();
			try {
				if (this.next != null)
					this.next.prev = node;
				node.next = this.next;
				this.next = node;
				node.prev = this;
			} catch (Exception e) {
				QRomLog.e("SafeHandler", "LinkedReference insert Error!");
			} finally {
				lock.unlock();
			}

		}

		/**
		 * Clears its own pointers after unlinking, so a second call (run after removeCallbacks, or
		 * the reverse) changes nothing; returns the wrapper so the caller can remove it from the
		 * queue.
		 */
		public ReferenceRunnable remove2() {
			lock.lock();
			try {
				if (this.prev != null)
					this.prev.next = this.next;
				if (this.next != null)
					this.next.prev = this.prev;
				this.prev = null;
				this.next = null;
			} catch (Exception e) {
				QRomLog.e("SafeHandler", "LinkedReference remove() Error!");
			} finally {
				lock.unlock();
			}
			return this.wrapper;
		}
	}

	private static class ReferenceRunnable implements Runnable {

		private final WeakReference<Runnable> runnableRef;
		private final WeakReference<LinkedReference> linkRef;

		ReferenceRunnable(WeakReference<Runnable> runnableRef,
				WeakReference<LinkedReference> linkRef) {
			this.runnableRef = runnableRef;
			this.linkRef = linkRef;
		}

		/**
		 * Unlinks before running, so the chain drops its strong reference even if the task throws;
		 * if the task or node was collected, only the logging happens.
		 */
		public void run() {
			Runnable runnable = this.runnableRef.get();
			LinkedReference link = this.linkRef.get();
			QRomLog.i("SafeHandler", "reference:" + link);
			if (link != null)
				link.remove2();
			QRomLog.i("SafeHandler", "runnable:" + runnable);
			if (runnable != null)
				runnable.run();
		}
	}

}
