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
	private Lock lock = new ReentrantLock();
	// Chain that keeps posted runnables strongly reachable until they run
	private final LinkedReference head = new LinkedReference(lock, null);

	public SafeHandler() {
		this.handler = new CallbackHandler(new WeakReference<>(this));
	}

	public SafeHandler(Looper looper) {
		this.handler = new CallbackHandler(new WeakReference<>(this), looper);
	}

	public SafeHandler(Looper looper, Handler.Callback callback) {
		this.handler = new CallbackHandler(new WeakReference<>(this), looper, new WeakReference<>(callback));
	}

	public void onMessage(Message paramMessage) {
	}

	public final boolean post(Runnable paramRunnable) {
		return this.handler.post(wrap(paramRunnable));
	}

	public final boolean postDelayed(Runnable paramRunnable, long paramLong) {
		return this.handler.postDelayed(wrap(paramRunnable), paramLong);
	}

	private ReferenceRunnable wrap(Runnable paramRunnable) {
		LinkedReference node = new LinkedReference(lock, paramRunnable);
		this.head.insert(node);
		return node.wrapper;
	}

	public final boolean sendEmptyMessage(int paramInt) {
		return this.handler.sendEmptyMessage(paramInt);
	}

	public final void removeCallbacks(Object paramObject) {
		if (paramObject instanceof Runnable) {
			LinkedReference node;
			while ((node = findNode((Runnable) paramObject)) != null) {
				this.handler.removeCallbacks(node.remove2());
			}
		}
		this.handler.removeCallbacksAndMessages(paramObject);
	}

	private LinkedReference findNode(Runnable paramRunnable) {
		lock.lock();
		try {
			for (LinkedReference n = this.head.next; n != null; n = n.next) {
				if (n.runnable == paramRunnable)
					return n;
			}
			return null;
		} finally {
			lock.unlock();
		}
	}

	private static class CallbackHandler extends Handler {
		private final WeakReference<SafeHandler> ownerRef;
		private final WeakReference<Handler.Callback> callbackRef;

		public CallbackHandler(WeakReference<SafeHandler> paramSafeHandler) {
			this.callbackRef = null;
			this.ownerRef = paramSafeHandler;
		}

		public CallbackHandler(WeakReference<SafeHandler> paramSafeHandler, Looper paramLooper) {
			super(paramLooper);
			this.callbackRef = null;
			this.ownerRef = paramSafeHandler;
		}

		public CallbackHandler(WeakReference<SafeHandler> paramSafeHandler,
				Looper paramLooper, WeakReference<Handler.Callback> paramWeakReference) {
			super(paramLooper);
			this.callbackRef = paramWeakReference;
			this.ownerRef = paramSafeHandler;
		}

		public void handleMessage(Message paramMessage) {
			Handler.Callback localCallback = null;
			if (this.callbackRef != null) {
				localCallback = this.callbackRef.get();
			}
			if (localCallback != null) {
				localCallback.handleMessage(paramMessage);
				return;
			}
			if (this.ownerRef != null) {
				SafeHandler localSafeHandler = this.ownerRef.get();
				if (localSafeHandler != null)
					localSafeHandler.onMessage(paramMessage);
			}
		}
	}

	private static class LinkedReference {
		private final Runnable runnable;
		private final ReferenceRunnable wrapper;
		private LinkedReference next;
		private LinkedReference prev;
		private Lock lock;

		public LinkedReference(Lock l, Runnable paramRunnable) {
			this.runnable = paramRunnable;
			this.lock = l;
			this.wrapper = new ReferenceRunnable(new WeakReference<>(paramRunnable), new WeakReference<>(this));
		}

		public void insert(LinkedReference paramLinkedReference) {
			lock.lock();
			try {
				if (this.next != null)
					this.next.prev = paramLinkedReference;
				paramLinkedReference.next = this.next;
				this.next = paramLinkedReference;
				paramLinkedReference.prev = this;
			} catch (Exception e) {
				QRomLog.e("SafeHandler", "LinkedReference insert Error!");
			} finally {
				lock.unlock();
			}

		}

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

		ReferenceRunnable(WeakReference<Runnable> paramWeakReference1,
				WeakReference<LinkedReference> paramWeakReference2) {
			this.runnableRef = paramWeakReference1;
			this.linkRef = paramWeakReference2;
		}

		public void run() {
			Runnable localRunnable = this.runnableRef.get();
			LinkedReference link = this.linkRef.get();
			QRomLog.i("SafeHandler", "reference:" + link);
			if (link != null)
				link.remove2();
			QRomLog.i("SafeHandler", "runnable:" + localRunnable);
			if (localRunnable != null)
				localRunnable.run();
		}
	}

}
