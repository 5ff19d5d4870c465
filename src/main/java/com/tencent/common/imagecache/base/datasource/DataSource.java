/*
 * Holds one request's outcome behind a single lock: producers call setResult or setFailure,
 * consumers read it and subscribe, and close ends everything. A data source finishes once, by a
 * last result or by a failure; after that, or after close, both setters return false and change
 * nothing. Subscribers are told outside the lock on their own executor, so a slow or reentrant
 * subscriber does not block producers.
 */
package com.tencent.common.imagecache.base.datasource;

import com.tencent.common.imagecache.common.CloseableReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result of one image request, arriving later. A result that is a CloseableReference is held
 * by the data source: getResult() gives the caller its own clone, and close() gives it back.
 * Subscribers are told on their executor; one that subscribes after the end is told at once.
 */
public class DataSource<T> {
    T result;
    Throwable failure;
    boolean finished;
    boolean closed;
    Runnable onClose;
    /**
     * Each entry is a pair: the subscriber at index 0 and its executor at index 1.
     */
    final List<Object[]> subscribers = new ArrayList<Object[]>();

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized boolean hasFailed() {
        return failure != null;
    }

    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @SuppressWarnings("unchecked")
    public synchronized T getResult() {
        // The caller gets a clone with its own count and must close it, while the data source
        // keeps its copy.
        if (result instanceof CloseableReference) {
            return (T) CloseableReference.cloneOrNull((CloseableReference<?>) result);
        }
        return result;
    }

    /**
     * A reference given here is cloned; the caller keeps its own.
     */
    @SuppressWarnings("unchecked")
    public boolean setResult(T value, boolean isLast) {
        Object old;
        synchronized (this) {
            if (closed || finished) {
                return false;
            }
            // An intermediate result (isLast false) replaces the previous one without telling
            // subscribers; only the last one notifies.
            old = result;
            result = value instanceof CloseableReference
                    ? (T) CloseableReference.cloneOrNull((CloseableReference<?>) value) : value;
            finished = isLast;
        }
        // The replaced value is closed outside the lock, since its releaser may run arbitrary
        // code.
        closeValue(old);
        if (isLast) {
            notifySubscribers();
        }
        return true;
    }

    public boolean setFailure(Throwable throwable) {
        synchronized (this) {
            if (closed || finished) {
                return false;
            }
            failure = throwable;
            finished = true;
        }
        notifySubscribers();
        return true;
    }

    /**
     * Run when the data source is closed before it finished (the request is cancelled then).
     */
    public synchronized void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        boolean notifyNow;
        synchronized (this) {
            if (closed) {
                return;
            }
            subscribers.add(new Object[] { subscriber, executor });
            // A subscriber joining after the end is told right away, and only that one, not the
            // others again.
            notifyNow = finished;
        }
        if (notifyNow) {
            notifySubscriber(subscriber, executor);
        }
    }

    public boolean close() {
        Object old;
        Runnable cancel;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            old = result;
            result = null;
            // The cancel hook runs only for a data source closed before it finished; closing a
            // finished one just releases the result.
            cancel = finished ? null : onClose;
            // Dropping the subscribers means nobody is told after close, and notify tasks already
            // queued bail out in their isClosed check.
            subscribers.clear();
        }
        closeValue(old);
        if (cancel != null) {
            cancel.run();
        }
        return true;
    }

    static void closeValue(Object value) {
        if (value instanceof CloseableReference) {
            ((CloseableReference<?>) value).close();
        }
    }

    @SuppressWarnings("unchecked")
    void notifySubscribers() {
        List<Object[]> list;
        synchronized (this) {
            // The list is copied under the lock so subscribers can subscribe or close during
            // notification without a concurrent-modification error.
            list = new ArrayList<Object[]>(subscribers);
        }
        for (Object[] entry : list) {
            notifySubscriber((DataSubscriber<T>) entry[0], (Executor) entry[1]);
        }
    }

    void notifySubscriber(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (isClosed()) {
                    return;
                }
                // Failure is checked first, so a failed source reaches onFailure even if an
                // earlier intermediate result was set.
                if (hasFailed()) {
                    subscriber.onFailure(DataSource.this);
                } else {
                    subscriber.onNewResult(DataSource.this);
                }
            }
        });
    }
}
