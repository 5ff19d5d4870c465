/*
 * ImageView that tells each RecyclingBitmapDrawable it shows which views display it, so the
 * drawable can recycle its bitmap once no view shows it. The drawable, bitmap and resource setters
 * install the new drawable, then register it and unregister the old one, recursing into
 * LayerDrawable layers. Detaching from the window clears the image, which releases this view's
 * registration. Resources are decoded through BitmapLoader as RGB_565 and wrapped in a
 * RecyclingBitmapDrawable before display.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CacheableImageView extends ImageView {

    public CacheableImageView(Context context) {
        super(context);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // Setting the same drawable again skips both steps; otherwise detach would remove this
        // view's only registration and could recycle the bitmap that is still shown.
        if (drawable != oldDrawable) {
            attachDrawable(drawable);
            detachDrawable(oldDrawable);
        }

    }

    /**
     * Sets a bitmap as the content of this view.
     * @param bitmap The new bitmap to show in this view.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A new wrapper is made on each call, so it can never be the current drawable and the
        // identity check below always passes.
        RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(getResources(), bitmap);
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable != oldDrawable) {
            attachDrawable(drawable);
            detachDrawable(oldDrawable);
        }
    }

    /**
     * Decodes the resource as an RGB_565 bitmap and sets it as the content of this view.
     * @param resId the resource identifier of the drawable
     */
    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = BitmapLoader.getInstance().decodeResourceWithConfig(getResources(), resId, Bitmap.Config.RGB_565, false);
        // If decoding fails, nothing is set and the current image stays.
        if (bitmap != null) {
            RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(getResources(), bitmap);
            Drawable oldDrawable = getDrawable();
            super.setImageDrawable(drawable);
            if (drawable != oldDrawable) {
                attachDrawable(drawable);
                detachDrawable(oldDrawable);
            }
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        Drawable oldDrawable = getDrawable();
        // setImageURI()会解析 uri 到 Drawable，最终做为 oldDrawable 在 detachedDrawable 中处理
        super.setImageURI(uri);
        // Only the previous drawable is unregistered here; this method does not call
        // attachDrawable for whatever the URI produces.
        detachDrawable(oldDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Goes through the overridden setImageDrawable, so the current drawable is unregistered
        // and recycles its bitmap if no other view and no cache entry holds it.
        setImageDrawable(null);
    }

    /**
     * isInstance is false for null, so a null drawable is ignored; nested LayerDrawables are
     * handled by the recursion.
     */
    private void attachDrawable(Drawable drawable) {
        if (RecyclingBitmapDrawable.class.isInstance(drawable)) {
            RecyclingBitmapDrawable recycleDrawable = (RecyclingBitmapDrawable) drawable;
            recycleDrawable.addView(this);
        } else if (LayerDrawable.class.isInstance(drawable)) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                attachDrawable(layerDrawable.getDrawable(i));
            }
        }
    }

    /**
     * Mirror of attachDrawable, with the same null handling and the same layer recursion.
     */
    private void detachDrawable(Drawable drawable) {
        if (RecyclingBitmapDrawable.class.isInstance(drawable)) {
            RecyclingBitmapDrawable recycleDrawable = (RecyclingBitmapDrawable) drawable;
            recycleDrawable.removeView(this);
        } else if (LayerDrawable.class.isInstance(drawable)) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                detachDrawable(layerDrawable.getDrawable(i));
            }
        }
    }
}
