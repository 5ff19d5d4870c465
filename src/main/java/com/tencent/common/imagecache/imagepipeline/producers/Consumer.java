/*
 * Base for pipeline callbacks. Public synchronized methods guard the protected hooks and stop
 * delivery after the first final result, failure or completion. Any exception thrown by a hook is
 * routed to onExceptionInternal.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

public abstract class Consumer<T> {
    // Once set, all further callbacks are ignored.
    protected boolean finished = false;

    protected abstract void onCompletionInternal();

    protected abstract void onFailureInternal(Throwable throwable);

    protected abstract void onNewResultInternal(T result, boolean isLast);

    protected void onExceptionInternal(Exception exception) {
    }

    protected void onProgressUpdateInternal(float progress) {
    }

    public synchronized void onNewResult(T result, boolean isLast) {
        if (!this.finished) {
            // The flag is set before the hook runs, so a final result finishes the consumer even
            // if the hook throws.
            this.finished = isLast;
            try {
                onNewResultInternal(result, isLast);
            } catch (Exception e) {
                // By default exceptions from hooks are swallowed, since onExceptionInternal does
                // nothing here.
                onExceptionInternal(e);
            }
        }
    }

    public synchronized void onFailure(Throwable throwable) {
        if (!this.finished) {
            this.finished = true;
            try {
                onFailureInternal(throwable);
            } catch (Exception e) {
                onExceptionInternal(e);
            }
        }
    }

    public synchronized void onCompletion() {
        if (!this.finished) {
            this.finished = true;
            try {
                onCompletionInternal();
            } catch (Exception e) {
                onExceptionInternal(e);
            }
        }
    }

    public synchronized void onProgressUpdate(float progress) {
        // Progress updates never set the finished flag.
        if (!this.finished) {
            try {
                onProgressUpdateInternal(progress);
            } catch (Exception e) {
                onExceptionInternal(e);
            }
        }
    }
}
