package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.common.imagecache.qimage.datasource.BitmapController;

/**
 * Web image view that plays animated images (GIF): the image pipeline loads its URL as an
 * animated image.
 */
public class QBWebGifImageView extends QBWebImageViewBase {
    private boolean autoPlay = true;

    public QBWebGifImageView(Context context) {
        super(context);
    }

    public QBWebGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
            onShown();
        }
    }

    /**
     * Whether an animated image starts playing as soon as it is shown.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void onAnimatedImageSet(BitmapController info, Animatable anim) {
        if (autoPlay) {
            anim.start();
        }
    }
}
