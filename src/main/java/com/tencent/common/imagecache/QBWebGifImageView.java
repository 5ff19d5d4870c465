/*
 * Shows a web image in one of two modes. setUrl loads a still image through the base view, with
 * this view as listener. setGifUrl sets mGifMode and routes results to GifImageSubscriber, which
 * decodes the bytes into a looping GifDrawable; isCustomControllerEnabled reports that mode to the
 * base class. The current GIF and the pooled buffer it was decoded from are kept together until
 * the next decode replaces both. Starting or stopping the controller also starts or stops the GIF,
 * and onMeasure keeps the GIF's display rectangle equal to the view size.
 */
package com.tencent.common.imagecache;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.common.dbutils.Logger2;
import com.tencent.common.imagecache.request.core.CacheKey;
import com.tencent.common.imagecache.request.core.DataSubscriber;
import com.tencent.common.imagecache.references.CloseableReference;
import com.tencent.common.imagecache.gfw.GifDrawable;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.memory.MemoryChunk;
import com.tencent.common.imagecache.imagepipeline.memory.BufferPool;

public class QBWebGifImageView extends QBWebImageViewBase {
	public void onGifLoaded(String url, GifDrawable drawable) {

	}
	
	GifDrawable mGifDrawable;
	Drawable mLoadingDrawable;
	BufferPool mBufferPool = ImageCache.getInstance().getPoolFactory().getBufferPool();
	/**
	 * Pooled array that mGifDrawable was decoded from; it stays open while that drawable is
	 * current and is closed and nulled before the next decode.
	 */
	CloseableReference<byte[]> mGifBufferRef;
	DataSubscriber<CacheKey, MemoryChunk> mGifSubscriber = new GifImageSubscriber();
	boolean mGifMode;
	/**
	 * Measured view size, given to each new GifDrawable as its display rectangle and refreshed in
	 * onMeasure.
	 */
	Rect mBounds = new Rect();
	
	public QBWebGifImageView(Context context) {
		this(context, false);
	}
	
	public QBWebGifImageView(Context context, boolean needAutoAttach) {
        super(context, needAutoAttach);
        listener = this;
    }
	
	public QBWebGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = this;
    }
	
	class GifImageSubscriber implements DataSubscriber<CacheKey, MemoryChunk> {
		@Override
		public void onIntermediateResult(CacheKey key, Object result) {
			
		}
		@Override
		public void onAnimated(CacheKey key, Animatable animatable) {
			startGif();
		}
		@Override
		public void onFailure(CacheKey key, Throwable t) {
			onControllerFailure(key, t);
		}
		@Override
		public void onFailureReported(CacheKey key, Throwable t){
			onControllerFailure(key,t);
		}
		@Override
		public void onCancellation(CacheKey key) {
			
		}
		/**
		 * The old GIF is stopped and recycled and its buffer released before a new one is taken,
		 * so this view holds at most one pooled buffer at a time.
		 */
		@Override
		public Drawable createDrawable(CacheKey key, MemoryChunk chunk) {
			if (key != null) {
				EncodedImage image  = (EncodedImage) key.getTag();
				onGifLoaded(image.url, mGifDrawable);
			}
			Logger2.log("QBWebGifImageView", "onCreateDrawable:thread=" + Thread.currentThread().getName());
			if (mGifDrawable != null) {
				mGifDrawable.stop();
				mGifDrawable.recycle();
			}
			if (mGifBufferRef != null) {
				mGifBufferRef.close();
				mGifBufferRef = null;
			}
			// copy the chunk into a pooled buffer and decode it as a GIF
			CloseableReference<byte[]> bufferRef = mBufferPool.get(chunk.size());
			try {
				chunk.read(0, bufferRef.get(), 0, chunk.size());
				mGifDrawable = new GifDrawable(bufferRef.get());
				mGifDrawable.setAutoPlay(true);
				mGifDrawable.setLooping(true);
				mGifDrawable.setDisplayRect(mBounds);
				mGifDrawable.setCornerRadius(mRoundedDrawable.getCornerRadius());
				// Ownership passes to the view only once decoding has succeeded; the finally block
				// checks this field to decide whether to close.
				mGifBufferRef = bufferRef;
				return wrapPlaceHolder(mGifDrawable);
			} finally {	
				// The buffer goes back to the pool when decoding throws, so a failed decode
				// does not leak pooled memory; otherwise it stays with the GIF until replaced.
				if (mGifBufferRef != bufferRef) {
					bufferRef.close();
				}
			}
		}

	}
	
	@Override
	protected void startController() {
		startGif();
		super.startController();
	}

	@Override
	protected void stopController() {
		stopGif();
		super.stopController();
	}
	
	public void setGifCoverUrl(String url) {
		setUrl(url);
	}
	
	/**
	 * Switches to still-image mode: the previous controller is released, the listener is set back
	 * to this view and the corners are reset before the base load starts.
	 */
	@Override
	public void setUrl(String url) {
		if (controller != null) {
            controller.release();
		}
		this.controller = null;
		this.mGifMode = false;
		this.listener = this;
		resetCorners();
		// The loading placeholder is reapplied on each new URL, but only if one was given through
		// setLoadingDrawable.
		if (mLoadingDrawable != null) {
			mRoundedDrawable.setPlaceholder(mLoadingDrawable);
		}
		super.setUrl(url);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// For example a 300 by 200 measurement gives the rectangle (0, 0, 300, 200), which is
		// passed straight to an existing GIF.
		mBounds.set(0, 0, w, h);
		if (mGifDrawable != null) {
			mGifDrawable.setDisplayRect(mBounds);
		}
	}

	public void setLoadingDrawable(Drawable drawable) {
		mLoadingDrawable = drawable;
	}
	
	/**
	 * Works like setUrl but turns on GIF mode and hands results to mGifSubscriber; corners are not
	 * reset here, so the current corner radius is copied onto each decoded GIF.
	 */
	public void setGifUrl(String url) {
		if (controller != null) {
            controller.release();
		}
		this.controller = null;
		this.mGifMode = true;
		this.listener = mGifSubscriber;
		if (mLoadingDrawable != null) {
			mRoundedDrawable.setPlaceholder(mLoadingDrawable);
		}
		super.setUrl(url);
	}
	
	@Override
	protected boolean isCustomControllerEnabled() {
		return mGifMode;
	}
	
	public void startGif() {
		if (mGifDrawable != null) {
			mGifDrawable.start();
		}
	}
	
	public void stopGif() {
		if (mGifDrawable != null) {
			mGifDrawable.stop();
		}
	}
	
	/**
	 * Picks the mode by suffix: a/b.gif loads as a GIF and any other URL as a still image, while
	 * null is ignored. endsWith is case-sensitive, so a.GIF takes the still-image path.
	 */
	public void setData(String url) {
		if (url != null) {
			if (url.endsWith(".gif")) {
				setGifUrl(url);
			} else {
				setUrl(url);
			}
		}
	}
	
}
