/*
 * Web image view that always runs in animated mode and turns loaded bytes into a GifDrawable
 * through its own controller listener. Both constructors install that listener, so every load goes
 * through buildDrawable. The autoPlay flag is read twice: when the drawable is built and when the
 * pipeline reports the animatable, which starts only if it is set.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.common.imagecache.gfw.GifDrawable;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.ControllerListener;

/**
 * Web image view that plays animated images (GIF): the image pipeline loads its URL as an
 * animated image.
 */
public class QBWebGifImageView extends QBWebImageViewBase {
    /**
     * Read at decode and display time, so it must be set before a load for that image to follow
     * it.
     */
    private boolean autoPlay = true;

    public QBWebGifImageView(Context context) {
        super(context);
        // Replaces the listener of the base class so that loads go through the GIF decoding below.
        controllerListener = new GifControllerListener();
    }

    public QBWebGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controllerListener = new GifControllerListener();
    }

    @Override
    protected boolean isAnimatedMode() {
        return true;
    }

    /**
     * Shown until the image has loaded.
     */
    public void setLoadingDrawable(Drawable drawable) {
        setPlaceHolderDrawable(drawable);
    }

    public void setData(String url) {
        setUrl(url);
    }

    /**
     * Starts loading now instead of when the view is next attached.
     */
    public void setLoadImmediately(boolean immediately) {
        if (immediately) {
            // false does nothing; it doesn't stop or delay a load already started.
            onShown();
        }
    }

    /**
     * Whether an animated image starts playing as soon as it is shown.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The animated controller hands over the encoded bytes, decoded here as a GIF.
     */
    class GifControllerListener implements ControllerListener<AnimatedController, PooledByteBuffer> {
        public void onSubmit(AnimatedController info) {
        }

        public Drawable buildDrawable(AnimatedController info, PooledByteBuffer result) {
            // Copies the whole pooled buffer into a heap array, since GifDrawable is built from
            // bytes.
            byte[] bytes = new byte[result.size()];
            result.read(0, bytes, 0, bytes.length);
            GifDrawable gifDrawable = new GifDrawable(bytes);
            // Auto-play is set on the drawable too, besides the start call in onAnimatedImageSet.
            gifDrawable.setAutoPlay(autoPlay);
            return wrapDrawable(gifDrawable);
        }

        public void onIntermediateImageSet(AnimatedController info, Object image) {
        }

        public void onAnimatedImageSet(AnimatedController info, Animatable anim) {
            if (autoPlay) {
                anim.start();
            }
        }

        public void onFailure(AnimatedController info, Throwable throwable) {
            // First failures and retry failures both go to the same base handler.
            handleLoadFailure(info, throwable);
        }

        public void onRetryFailure(AnimatedController info, Throwable throwable) {
            handleLoadFailure(info, throwable);
        }
    }
}
