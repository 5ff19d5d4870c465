/*
 * Pinch-zoom variant of the same two-mode web image view. setUrl loads a still image with this
 * view as callback, and setGifUrl turns on mGifMode and routes results to GifPinchSubscriber,
 * which isControllerMode reports to the base class. Each decode copies the downloaded chunk into a
 * pooled buffer and then into a private array for the GifDrawable, so no pooled memory outlives a
 * decode. startAnimation and stopAnimation drive GIF playback alongside the base animation, and
 * onMeasure keeps the GIF's display rectangle equal to the view size.
 */
package com.tencent.common.imagecache;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.Arrays;

import com.tencent.common.dbutils.Logger2;
import com.tencent.common.imagecache.request.core.CacheKey;
import com.tencent.common.imagecache.request.core.DataSubscriber;
import com.tencent.common.imagecache.references.CloseableReference;
import com.tencent.common.imagecache.gfw.GifDrawable;
import com.tencent.common.imagecache.imagepipeline.image.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.memory.MemoryChunk;
import com.tencent.common.imagecache.imagepipeline.memory.BufferPool;

public class QBWebGifPinchImageView extends QBWebPinchImageViewBase {
	public void onGifLoaded(String url, GifDrawable drawable) {

	}
	
	/**
	 * The only decode state kept between loads; there is no buffer field because the drawable owns
	 * its own copy of the bytes.
	 */
	GifDrawable mGifDrawable;
	Drawable mLoadingDrawable;
	BufferPool mBufferPool = ImageCache.getInstance().getPoolFactory().getBufferPool();
	DataSubscriber<CacheKey, MemoryChunk> mGifSubscriber = new GifPinchSubscriber();
	boolean mGifMode;
	Rect mBounds = new Rect();
	
	public QBWebGifPinchImageView(Context context) {
		this(context, false);
	}
	
	public QBWebGifPinchImageView(Context context, boolean needAutoAttach) {
        super(context, needAutoAttach);
        callback = this;
    }
	
	public QBWebGifPinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        callback = this;
    }
	
	class GifPinchSubscriber implements DataSubscriber<CacheKey, MemoryChunk> {
		@Override
		public void onIntermediateResult(CacheKey key,
										 Object result) {

		}
		/**
		 * Playback starts through startGif, which does nothing until a GIF has been decoded.
		 */
		@Override
		public void onAnimated(CacheKey key, Animatable animatable) {
			startGif();
		}
		/**
		 * Both failure callbacks are forwarded to the view's own onFailure.
		 */
		@Override
		public void onFailure(CacheKey key, Throwable t) {
			QBWebGifPinchImageView.this.onFailure(key,t);
		}
		@Override
		public void onFailureReported(CacheKey key, Throwable t){
			QBWebGifPinchImageView.this.onFailure(key, t);
		}
		@Override
		public void onCancellation(CacheKey key) {
			
		}
		/**
		 * The previous GIF is stopped and recycled before the new bytes are read, so only one
		 * decoded GIF is alive per view.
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
			// copy the chunk into a pooled buffer and decode a private copy of it as a GIF
			CloseableReference<byte[]> bufferRef = mBufferPool.get(chunk.size());
			try {
				chunk.read(0, bufferRef.get(), 0, chunk.size());
				// Arrays.copyOf gives an array of exactly chunk.size() bytes, for example 5000 for
				// a 5000-byte chunk, owned only by the drawable, which lets the pooled buffer go
				// back to the pool at once.
				mGifDrawable = new GifDrawable(Arrays.copyOf(bufferRef.get(), chunk.size()));
				mGifDrawable.setAutoPlay(true);
				mGifDrawable.setLooping(true);
				mGifDrawable.setDisplayRect(mBounds);
				mGifDrawable.setCornerRadius(mRoundedDrawable.getCornerRadius());
				return wrapPlaceHolder(mGifDrawable);
			} finally {	
				// Closed on success and on failure alike, since the drawable keeps the copy and
				// not this buffer.
				bufferRef.close();
			}
		}

	}
	
	@Override
	protected void startAnimation() {
		startGif();
		super.startAnimation();
	}

	@Override
	protected void stopAnimation() {
		stopGif();
		super.stopAnimation();
	}
	
	public void setGifCoverUrl(String url) {
		setUrl(url);
	}
	
	/**
	 * Switches to still-image mode: the old controller is released, the callback is set back to
	 * this view and releaseDrawable runs before the base load.
	 */
	@Override
	public void setUrl(String url) {
		if (controller != null) {
            controller.release();
		}
		this.controller = null;
		this.mGifMode = false;
		this.callback = this;
		releaseDrawable();
		// The loading placeholder is shown only if setLoadingDrawable supplied one.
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
		// For a 480 by 320 measurement the rectangle becomes (0, 0, 480, 320), and an existing GIF
		// is updated immediately.
		mBounds.set(0, 0, w, h);
		if (mGifDrawable != null) {
			mGifDrawable.setDisplayRect(mBounds);
		}
	}

	public void setLoadingDrawable(Drawable drawable) {
		mLoadingDrawable = drawable;
	}
	
	/**
	 * Unlike setUrl, this does not call releaseDrawable; it only enables GIF mode and routes
	 * results to mGifSubscriber.
	 */
	public void setGifUrl(String url) {
		if (controller != null) {
            controller.release();
		}
		this.controller = null;
		this.mGifMode = true;
		this.callback = mGifSubscriber;
		if (mLoadingDrawable != null) {
			mRoundedDrawable.setPlaceholder(mLoadingDrawable);
		}
		super.setUrl(url);
	}
	
	/**
	 * Returns true exactly while the last load went through setGifUrl.
	 */
	@Override
	protected boolean isControllerMode() {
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
	 * Chooses by suffix: x.gif goes to setGifUrl and other URLs to setUrl, while null does
	 * nothing; the match is case-sensitive.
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
