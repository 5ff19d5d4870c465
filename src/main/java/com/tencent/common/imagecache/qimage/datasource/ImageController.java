/*
 * Each controller deals with one load at a time: dataSource is the load in flight and resultRef is
 * the result shown. Results and failures come in on the executor and are applied on the main
 * thread. There any callback from a source other than the current dataSource is dropped, so a
 * stale load can't overwrite a newer one. initialize, onDetach and release all close whatever they
 * drop.
 */
package com.tencent.common.imagecache.qimage.datasource;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.imagecache.base.Supplier;
import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.base.datasource.DataSubscriber;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.datasource.DecoderFactory;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;

import java.util.concurrent.Executor;

/**
 * Runs the load of one image for a view: on attach it asks its supplier for a data source, and
 * the result, turned into a drawable by the listener on the main thread, replaces the placeholder
 * in the view's CrossFadeDrawable. A failure leaves the placeholder (the target drawable) shown.
 * The loaded result is held until release() or the next initialize().
 */
public abstract class ImageController<T> implements DataSubscriber<CloseableReference<T>> {
    final Resources resources;
    final DecoderFactory decoderFactory;
    final Executor executor;
    /**
     * All result and failure handling is posted through this handler, so the fields below are
     * changed on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    Supplier<DataSource<CloseableReference<T>>> supplier;
    String id;
    Object callerContext;
    CrossFadeDrawable drawable;
    ControllerListener listener;
    /**
     * This is non-null only while a load runs: set in submit, cleared when the load ends, fails or
     * is cancelled.
     */
    DataSource<CloseableReference<T>> dataSource;
    /**
     * Keeps the loaded value open while its drawable is shown; it is closed when replaced or
     * released.
     */
    CloseableReference<T> resultRef;
    Drawable imageDrawable;
    boolean cacheEnabled = true;
    boolean attached;

    protected ImageController(Resources resources, DecoderFactory decoderFactory, Executor executor,
            Supplier<DataSource<CloseableReference<T>>> supplier, String id, Object callerContext) {
        this.resources = resources;
        this.decoderFactory = decoderFactory;
        this.executor = executor;
        initialize(supplier, id, callerContext);
    }

    /**
     * Points the controller at a new load; what it held for the old one is released.
     */
    public void initialize(Supplier<DataSource<CloseableReference<T>>> supplier, String id, Object callerContext) {
        // The previous load's data source and result are closed before the fields point to the new
        // load.
        release();
        this.supplier = supplier;
        this.id = id;
        this.callerContext = callerContext;
    }

    /**
     * The image the listener gets for a loaded value.
     */
    protected abstract Object getImage(T value);

    public String getId() {
        return id;
    }

    public Object getCallerContext() {
        return callerContext;
    }

    public void setDrawable(CrossFadeDrawable drawable) {
        this.drawable = drawable;
        if (drawable != null && imageDrawable != null) {
            // A drawable set after the image has loaded gets that image at once.
            drawable.replaceDrawableAnimated(imageDrawable, false);
        }
    }

    public void setControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * With caching off, the loaded image is let go when the view is hidden.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void onAttach() {
        attached = true;
        // A load starts only when none is running and no result is held, so re-attaching a
        // controller that kept its image fetches nothing.
        if (dataSource == null && resultRef == null) {
            submit();
        }
    }

    /**
     * A load still running is cancelled; attaching again starts it anew.
     */
    public void onDetach() {
        attached = false;
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        // With caching on, the loaded result survives detach and is shown again without a new
        // load.
        if (!cacheEnabled) {
            release();
        }
    }

    public void release() {
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        if (drawable != null && imageDrawable != null) {
            // The placeholder is shown again only if an image had been put in, and before that
            // image's reference is closed.
            drawable.showTarget();
        }
        CloseableReference.closeSafely(resultRef);
        resultRef = null;
        imageDrawable = null;
    }

    @SuppressWarnings("unchecked")
    void submit() {
        dataSource = supplier.get();
        if (listener != null) {
            listener.onSubmit(this);
        }
        // onSubmit is called before subscribing, so the listener always hears of the submit before
        // any result callback.
        dataSource.subscribe(this, executor);
    }

    @Override
    public void onNewResult(final DataSource<CloseableReference<T>> source) {
        final CloseableReference<T> ref = source.getResult();
        // A finished source with no result is handled as a failure.
        if (ref == null) {
            onFailure(source);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // By the time this runs, the source may have been cancelled or replaced; its
                // reference is then closed and nothing is shown.
                if (source != dataSource) {
                    ref.close();
                    return;
                }
                source.close();
                dataSource = null;
                show(ref);
            }
        });
    }

    @SuppressWarnings("unchecked")
    void show(CloseableReference<T> ref) {
        // The previous result is closed before the new one takes its place.
        CloseableReference.closeSafely(resultRef);
        resultRef = ref;
        // Without a listener no drawable is built, so the placeholder stays.
        imageDrawable = listener == null ? null : listener.buildDrawable(this, getImage(ref.get()));
        if (drawable != null && imageDrawable != null) {
            drawable.replaceDrawable(imageDrawable);
        }
        if (listener != null && imageDrawable instanceof Animatable) {
            listener.onAnimatedImageSet(this, (Animatable) imageDrawable);
        }
    }

    @Override
    public void onFailure(final DataSource<CloseableReference<T>> source) {
        // When the source gives no cause, one naming this controller's id is made for the
        // listener.
        final Throwable cause = source.getFailureCause() != null ? source.getFailureCause()
                : new IllegalStateException("no image for request " + id);
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (source != dataSource) {
                    return;
                }
                source.close();
                dataSource = null;
                if (drawable != null) {
                    drawable.showTarget();
                }
                if (listener != null) {
                    listener.onFailure(ImageController.this, cause);
                }
            }
        });
    }
}
