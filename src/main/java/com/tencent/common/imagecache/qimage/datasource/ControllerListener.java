package com.tencent.common.imagecache.qimage.datasource;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Told by a controller how its load goes; builds the drawable shown for the loaded image.
 * INFO is the controller, IMAGE what it loaded (a Bitmap, or the encoded bytes of an animation).
 */
public interface ControllerListener<INFO, IMAGE> {
    void onSubmit(INFO info);

    /**
     * A null return leaves the placeholder shown.
     */
    Drawable buildDrawable(INFO info, IMAGE image);

    void onIntermediateImageSet(INFO info, Object image);

    /**
     * Called right after buildDrawable, and only when its drawable is Animatable.
     */
    void onAnimatedImageSet(INFO info, Animatable animatable);

    /**
     * Called on the main thread after the placeholder has been shown again.
     */
    void onFailure(INFO info, Throwable throwable);

    void onRetryFailure(INFO info, Throwable throwable);
}
