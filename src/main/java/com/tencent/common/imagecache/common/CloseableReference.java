/*
 * Several handles share one Shared holder, which keeps the value and its count; each handle can be
 * closed once, tracked by its own closed flag, so a second close on the same handle changes
 * nothing. Example: of gives count 1, clone makes 2, closing the original leaves 1, and closing
 * the clone brings it to 0 and releases the value.
 */
package com.tencent.common.imagecache.common;

import com.tencent.common.imagecache.util.ResourceRef;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reference-counted handle to a value. Each clone() adds one count and each close() takes one;
 * the value is released (its releaser run, or close() called on a Closeable) when the count
 * reaches zero.
 */
public final class CloseableReference<T> implements ResourceRef<T>, Cloneable {

    /**
     * Default releaser: closes Closeable values and ignores an IOException; any other value is
     * simply dropped.
     */
    static final ResourceReleaser<Object> CLOSING_RELEASER = new ResourceReleaser<Object>() {
        @Override
        public void release(Object value) {
            if (value instanceof Closeable) {
                try {
                    ((Closeable) value).close();
                } catch (IOException ignored) {
                }
            }
        }
    };

    static final class Shared<T> {
        T value;
        int count = 1;
        final ResourceReleaser<T> releaser;

        Shared(T value, ResourceReleaser<T> releaser) {
            this.value = value;
            this.releaser = releaser;
        }
    }

    final Shared<T> shared;
    boolean closed;

    CloseableReference(Shared<T> shared) {
        this.shared = shared;
    }

    @SuppressWarnings("unchecked")
    public static <T> CloseableReference<T> of(T value) {
        // A null value gives a null reference, not a handle to null.
        return value == null ? null : of(value, (ResourceReleaser<T>) CLOSING_RELEASER);
    }

    public static <T> CloseableReference<T> of(T value, ResourceReleaser<T> releaser) {
        return value == null ? null : new CloseableReference<T>(new Shared<T>(value, releaser));
    }

    @Override
    public synchronized T get() {
        Preconditions.checkState(!closed, "reference was closed");
        return shared.value;
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    @Override
    public synchronized CloseableReference<T> clone() {
        // Cloning a closed handle throws; cloneOrNull is the form that returns null instead.
        Preconditions.checkState(!closed, "reference was closed");
        synchronized (shared) {
            shared.count++;
        }
        return new CloseableReference<T>(shared);
    }

    public synchronized CloseableReference<T> cloneOrNull() {
        return closed ? null : clone();
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        T value = null;
        synchronized (shared) {
            // The count is changed under the Shared lock because handles cloned from one another
            // each lock only themselves.
            if (--shared.count == 0) {
                value = shared.value;
                shared.value = null;
            }
        }
        if (value != null) {
            // Release runs outside every lock, once, by the handle that took the count to zero.
            shared.releaser.release(value);
        }
    }

    public static <T> CloseableReference<T> cloneOrNull(CloseableReference<T> ref) {
        return ref == null ? null : ref.cloneOrNull();
    }

    public static boolean isValid(CloseableReference<?> ref) {
        return ref != null && ref.isValid();
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
