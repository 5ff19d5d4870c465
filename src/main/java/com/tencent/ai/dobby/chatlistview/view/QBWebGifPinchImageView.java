/*
 * Lets a pinch-zoom image view show either a still image or an animated GIF from a URL. setData
 * picks the path from the URL suffix. setGifUrl turns gifMode on and routes load callbacks to the
 * inner GifControllerListener, while setUrl turns it off and makes the view its own listener
 * again. When GIF bytes arrive, buildDrawable stops and recycles the previous GifDrawable, copies
 * the bytes through a pooled array into a new one and wraps it for display. The current
 * GifDrawable is shared by the listener, by onMeasure, which keeps its display rect equal to the
 * measured size, and by the attach and detach hooks, which start and stop it.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.Arrays;

import com.tencent.common.imagecache.gfw.GifDrawable;
import com.tencent.common.imagecache.imagepipeline.producers.ProducerInfo;
import com.tencent.common.imagecache.imagepipeline.memory.ByteArrayPool;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.qimage.QImageManager;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.ControllerListener;
import com.tencent.common.imagecache.util.ResourceRef;

import qrom.component.log.QRomLog;

/**
 * Pinch image view that can also render GIF images as animations.
 */
public class QBWebGifPinchImageView extends QBWebPinchImageViewBase {
	
	/**
	 * Supplies the temporary byte array used to copy GIF data out of the pooled buffer.
	 */
	ByteArrayPool bitmapPool;
	/**
	 * The GIF currently shown, or null; each new load stops and recycles it before it is replaced.
	 */
	GifDrawable gifDrawable;
	/**
	 * True after setGifUrl and false after setUrl; usesNewController returns it.
	 */
	boolean gifMode;
	Drawable loadingDrawable;
	ControllerListener<AnimatedController, PooledByteBuffer> gifListener;
	/**
	 * View-sized rect handed to every GifDrawable; onMeasure updates it in place.
	 */
	Rect gifBounds;
	
	/**
	 * Callbacks used while gifMode is on: both failure paths go to handleFailure, and
	 * onAnimatedImageSet starts playback.
	 */
	class GifControllerListener implements ControllerListener<AnimatedController, PooledByteBuffer> {
		@Override
		public void onSubmit(AnimatedController info) {
		}

		@Override
		public void onRetryFailure(AnimatedController info, Throwable throwable) {
			handleFailure(info, throwable);
		}

		@Override
		public void onFailure(AnimatedController info, Throwable throwable) {
			handleFailure(info, throwable);
		}

		@Override
		public Drawable buildDrawable(AnimatedController datasource, PooledByteBuffer result) {
			if (datasource != null) {
				onGifLoaded(((ProducerInfo)datasource.getCallerContext()).producerName, gifDrawable);
			}
			QRomLog.d("QBWebGifImageView","onCreateDrawable:thread=" + Thread.currentThread().getName());

			// Only one GifDrawable is kept, so the earlier one is stopped and then recycled before
			// the field is overwritten.
			if (gifDrawable != null) {
				gifDrawable.stop();
				gifDrawable.recycle();
			}

			// The pooled array may be longer than the data, so the copy below trims it to
			// result.size(); for example, 10000 GIF bytes in a longer pooled array give a
			// 10000-byte copy.
			ResourceRef gifBytes = bitmapPool.get(result.size());
			try {
				result.read(0, (byte[]) gifBytes.get(), 0, result.size());
				gifDrawable = new GifDrawable(Arrays.copyOf((byte[]) gifBytes.get(), result.size()));
				// Auto-play, the current view bounds and the fade's start color are set before the
				// drawable is wrapped with the view's gradient or rounding.
				gifDrawable.setAutoPlay(true);
				gifDrawable.setDisplayRect(gifBounds);
				gifDrawable.setMaskColor(fadeDrawable.getStartColor());
				return wrapDrawable(gifDrawable);
			} finally {
				// Closed in finally so the pooled reference is closed even if reading or decoding
				// throws.
				gifBytes.close();
			}
		}

		@Override
		public void onAnimatedImageSet(AnimatedController datasource, Animatable anim) {
			startGif();
		}

		@Override
		public void onIntermediateImageSet(AnimatedController datasource, Object image) {
		}
	}

	/**
	 * Called from buildDrawable with the caller context's producer name; it does nothing here, so
	 * subclasses can override it.
	 */
	public void onGifLoaded(String url, GifDrawable drawable) {
		
	}

	public QBWebGifPinchImageView(Context context) {
		this(context, false);
	}

	/**
	 * Both constructors create the listener and bounds rect and start with the view itself as
	 * image listener, which is the non-GIF mode.
	 */
	public QBWebGifPinchImageView(Context context, boolean b) {
		super(context, b);
		this.bitmapPool = QImageManager.getInstance().getPipeline().getByteArrayPool();
		this.gifListener = new GifControllerListener();
		this.gifBounds = new Rect();
		imageListener = this;
	}
	
	public QBWebGifPinchImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.bitmapPool = QImageManager.getInstance().getPipeline().getByteArrayPool();
		this.gifListener = new GifControllerListener();
		this.gifBounds = new Rect();
		imageListener = this;
	}
	
	@Override
	protected void attachController() {
		// Restarts a GIF that detachController stopped.
		startGif();
		super.attachController();
	}
	
	@Override
	protected void detachController() {
		stopGif();
		super.detachController();
	}
	
	public void setGifCoverUrl(String cover) {
		setUrl(cover);
	}
	
	@Override
	public void setUrl(String url) {
		// Detaches and drops any current controller so a new one is built, and hands callbacks
		// back to this view for still images.
		if (this.controller != null) {
			this.controller.onDetach();
		}
		this.controller = null;
		this.gifMode = false;
		this.imageListener = this;
		resetFade();
		// If a loading drawable is set, it is put into the fade drawable while the new URL loads.
		if (this.loadingDrawable != null) {
			this.fadeDrawable.replaceDrawable(loadingDrawable);
		}
		super.setUrl(url);
	}

	@Override
	protected void onMeasure(int i, int j)
	{
		super.onMeasure(i, j);
		int k = getMeasuredWidth();
		int l = getMeasuredHeight();
		// The GIF display rect always matches the measured size; for example, a 300x200 measure
		// gives (0, 0, 300, 200).
		gifBounds.set(0, 0, k, l);
		if (gifDrawable != null)
		{
			gifDrawable.setDisplayRect(gifBounds);
			return;
		}
	}

	public void setLoadingDrawable(Drawable loading) {
		this.loadingDrawable = loading;
	}

	/**
	 * Unlike setUrl, this does not call resetFade, and it routes callbacks to gifListener.
	 */
	public void setGifUrl(String url) {
		if (this.controller != null) {
			this.controller.onDetach();
		}
		this.controller = null;
		this.gifMode = true;
		this.imageListener = gifListener;
		if (this.loadingDrawable != null) {
			this.fadeDrawable.replaceDrawable(loadingDrawable);
		}
		super.setUrl(url);
	}
	
	@Override
	protected boolean usesNewController() {
		return gifMode;
	}

	public void startGif() {
		if (gifDrawable != null) {
			gifDrawable.start();
		}
	}
	
	public void stopGif() {
		if (gifDrawable != null) {
			gifDrawable.stop();
		}
	}

	/**
	 * Null is ignored; the suffix check is case-sensitive, so a name ending in ".GIF" goes through
	 * setUrl.
	 */
	public void setData(String url) {
		if (url == null) {
			return;
		}
		if (url.endsWith(".gif")) {
			this.setGifUrl(url);
		} else {
			this.setUrl(url);
		}
	}
	
}
