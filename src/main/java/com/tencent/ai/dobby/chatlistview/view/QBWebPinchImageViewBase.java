/*
 * Shows an image inside a pinch-zoom view through an image controller and a single cross-fade
 * drawable, which holds a placeholder until the controller supplies the loaded picture. loadImage
 * builds an ImageRequest tagged with a ProducerInfo, turns it into a controller and hands it to
 * setController, which binds the cross-fade drawable and the listener to that controller. Window
 * attach and detach callbacks drive attachController and detachController, so the controller runs
 * only while the view is shown. Failures come back through handleFailure, which reads the tag to
 * retry a limited number of times. Every placeholder and loaded bitmap passes through wrapDrawable
 * for gradient or rounded-corner treatment.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.ai.dobby.StyleAttrs;
import com.tencent.common.imagecache.datasource.BitmapDecoder;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.BitmapController;
import com.tencent.common.imagecache.qimage.datasource.ControllerListener;
import com.tencent.common.imagecache.qimage.datasource.ImageController;
import com.tencent.common.imagecache.datasource.ImageRequestBuilder;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;
import com.tencent.common.imagecache.drawable.wrapper.RoundedDrawable;
import com.tencent.common.imagecache.imagepipeline.producers.ProducerInfo;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.util.ImageLog;

public class QBWebPinchImageViewBase extends PinchImageView
    implements ControllerListener<BitmapController, Bitmap> {

    /**
     * The edge rounded image view
     */
    boolean roundedCorner;
    /**
     * Set only while roundedCorner is true. wrapDrawable reads it when wrapping the next drawable.
     */
    boolean circle;
    float cornerRadius;
    /**
     * The gradient settings are copied into a GradientMaskDrawable by wrapDrawable. gradientOffset
     * is the fraction of the height at which the gradient starts.
     */
    boolean gradientEnabled;
    float gradientOffset;
    int gradientColor, gradientEndColor;

    /**
     * The image Controller
     */
    protected ImageController controller;

    /**
     * whether the Controller has been shown.
     */
    boolean controllerShown;

    protected Drawable placeHolderDrawable;

    /**
     * The one drawable given to every controller and set as the view's image. setRoundedCorner
     * replaces it, and initialize depends on it already existing.
     */
    protected CrossFadeDrawable fadeDrawable;

    /**
     * initialize points this at the view itself. setController registers it on each new
     * controller.
     */
    protected ControllerListener imageListener;

    protected String url;

    String primaryUrl;
    String secondaryUrl;

    /**
     * Default placeholder color 0xffe4e4e4.
     */
    static int placeholderColor = 0xffe4e4e4;

    boolean attached;

    boolean fadeEnabled = true;

    String imageTag = "UNDEFINED";

    private Uri sourceFileUri;
    Uri targetFileUri;

    /**
     * Passed to each request as its request level.
     */
    public int callerContext;

    private ImageRequest.ImageType imageType = ImageRequest.ImageType.DEFAULT;

    /**
     * Zero means the placeholder is a plain placeholderColor drawable rather than a resource.
     */
    int defaultBgId;

    static int overlayColor = 0xff222332;

    int maskColorId;

    /**
     * retryCount and lastRetryTime limit how often handleFailure retries, and resetRetryState
     * clears them.
     */
    int retryCount = 0;
    long lastRetryTime;

    /**
     * Integer.MAX_VALUE acts as the "no filter" marker checked by applyColorFilter.
     */
    int colorFilter;
    protected boolean memoryCacheEnabled = true;
    private boolean nightModeMask = true;

    public BitmapDecoder spareSupplier;

    /**
     * True only during setImageDrawableNoLayout, where it turns requestLayout into a no-op.
     */
    private boolean suppressLayout;

    /**
     * Takes effect only when memoryCacheEnabled is false, and then restricts fetching to the disk
     * cache.
     */
    private boolean diskCacheOnly;

    private int priorityLevel;

    private int cacheLevel;

    public QBWebPinchImageViewBase(Context context) {
        super(context);
        initialize(false);
    }

    public QBWebPinchImageViewBase(Context context, boolean roundedCorner) {
        super(context);
        initialize(roundedCorner);
    }

    public QBWebPinchImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context
            .obtainStyledAttributes(attrs, StyleAttrs.StyleableAttrs.WebImageView);
        // Attribute index 1 holds the rounded flag and index 0 the radius. The radius is applied
        // after initialize, so roundedCorner is already set; otherwise setRadius would ignore it.
        boolean roundedCorner = ta.getBoolean(1, false);

        float radius = ta.getLayoutDimension(0, 0);
        initialize(roundedCorner);

        if (radius != 0) {
            setRadius(radius);
        }
        ta.recycle();

    }



    /**
     * setRoundedCorner must run first because it creates fadeDrawable. The placeholder, fade,
     * color filter and mask steps that follow do nothing while it is null.
     */
    void initialize(boolean roundedCorner) {
        imageListener = this;
        setRoundedCorner(roundedCorner);
        applyPlaceholder();
        resetFade();
        resetColorFilter();
        setImageMaskColorId(maskColorId);

        // Calls super directly because this class's own setScaleType is empty, so FIT_XY is fixed
        // here.
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    protected void resetFade() {
        if (fadeDrawable != null) {
            fadeDrawable.showTarget();
        }
    }

    public void setSpareSupplier(BitmapDecoder supplier) {
        this.spareSupplier = supplier;
    }



    public void setUseNightModeMask(boolean useNightModeMask) {
        nightModeMask = useNightModeMask;
    }

    public void resetColorFilter() {
        colorFilter = Integer.MAX_VALUE;
        applyColorFilter();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        if (fadeDrawable != null) {
            fadeDrawable.setAlwaysAnimate(fadeEnabled);
        }
    }

    public void applyColorFilter() {
        if (fadeDrawable != null) {
            // With the marker value the filter is removed. Any other value tints with SRC_ATOP,
            // and the same value becomes the fade start color.
            if (colorFilter == Integer.MAX_VALUE) {
                fadeDrawable.clearColorFilter();
            } else {
                fadeDrawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
            }
            fadeDrawable.setStartColor(colorFilter);
        }
    }

    public void setImageMaskColorId(int colorId) {
        // A zero id leaves the current end color untouched but is still stored.
        if (colorId != 0 && fadeDrawable != null) {
            final int maskColor = ContextCompat.getColor(getContext(), colorId);
            fadeDrawable.setEndColor(maskColor);
        }
        maskColorId = colorId;
    }

    /**
     * Creates a new fade drawable and records whether the corners are rounded.
     *
     * @param roundedCorner true if the corner should be rounded, otherwise false.
     */
    void setRoundedCorner(final boolean roundedCorner) {
        // Each call replaces the cross-fade drawable, so placeholder and filter settings on the
        // old one are lost. A current controller is rebound so it paints into the new one.
        fadeDrawable = new CrossFadeDrawable();
        this.roundedCorner = roundedCorner;
        if (controller != null) {
            controller.setDrawable(fadeDrawable);
        }
    }

    public void setIsCircle(boolean circle) {
        if (roundedCorner == true) {
            this.circle = circle;
        }
    }

    public void setRadius(float radius) {
        // The radius is ignored unless corners are rounded. The placeholder is rebuilt either way
        // so a stored radius takes effect.
        if (roundedCorner == true) {
            this.cornerRadius = radius;
        }
        applyPlaceholder();
    }

    public void setSourceFileUri(Uri sourceUri) {
        sourceFileUri = sourceUri;
    }

    public void loadImage(String producerName, String url, boolean retry) {
        boolean notPresent = false;
        ImageRequest iRequest;

        // With both caches off nothing is requested. The fade shows its target, the placeholder,
        // and the controller is cleared.
        if (memoryCacheEnabled == false && diskCacheOnly == false) {
            notPresent = true;
            iRequest = null;
        } else {
            iRequest = ImageRequest.fromUrl(url);
            // If the URL does not parse, a fixed request driven by spareSupplier is used when one
            // exists. Otherwise the case is treated like the no-cache case.
            if (iRequest == null) {
                if (spareSupplier != null) {
                    iRequest = ImageRequest.fromUrl("magic");
                    iRequest.setSpareSupplier(spareSupplier);
                } else {
                    notPresent = true;
                }
            } else {
                // The spare supplier is attached only on a non-retry load of a parsed URL, so
                // retries go without it.
                if (!retry) {
                    iRequest.setSpareSupplier(spareSupplier);
                }
            }
        }

        if (notPresent) {
            this.resetFade();
            setController(null);
        } else {
            // handleFailure and buildDrawable read this tag back. The enabled flag records whether
            // a failure of this request may be retried.
            ProducerInfo tag = new ProducerInfo();
            tag.producerName = producerName;
            tag.requestId = url;
            tag.enabled = retry;
            iRequest.setRequestLevel(callerContext);
            iRequest.setMagicUrl(producerName);
            iRequest.setSourceFileUri(sourceFileUri);
            iRequest.setTargetFileUri(targetFileUri);
            iRequest.setImageType(imageType);

            iRequest.setCacheLevel(cacheLevel);
            iRequest.setFadeDuration(priorityLevel);

            // Memory cache off with diskCacheOnly on gives a disk-only fetch. The cache flag below
            // stays true in that case.
            if (!memoryCacheEnabled && diskCacheOnly) {
                iRequest.setFetchLevel(ImageRequest.FetchLevel.DISK_CACHE);
            }

            ImageController ctrlr;
            // Subclasses switch to the data-source builder by overriding usesNewController. The
            // current controller is passed to either builder along with the request.
            if (usesNewController()) {
                ctrlr = ImageRequestBuilder.create(getContext())
                        .setImageRequest(iRequest)
                        .setDataSource((AnimatedController) getController())
                        .setCallerContext(tag)
                        .buildDataSource();
            } else {
                ctrlr = ImageRequestBuilder.create(getContext())
                        .setImageRequest(iRequest)
                        .setController((BitmapController) getController())
                        .setCallerContext(tag)
                        .build();
            }
            ctrlr.setCacheEnabled(memoryCacheEnabled || diskCacheOnly);
            setController(ctrlr);
        }
    }

    protected boolean usesNewController() {
        return false;
    }

    public void setSecondaryUrl(String secondary) {
        secondaryUrl = secondary;
    }

    /**
     * Stores both URLs and starts loading the secondary one.
     *
     * @param primary Primary URL
     * @param secondary Secondary URL.
     */
    public void setUrlPair(String primary, String secondary) {
        // The primary value becomes the producer name and the secondary value the request URL.
        // Loading starts with retry enabled.
        primaryUrl = primary;
        url = secondary;

        retryLoad(primary, secondary);

    }

    public void setUrl(String primary) {
        url = primary;
        setUrlPair(primary, primary);
    }

    public String getUrl() {
        return url;
    }

    @Override
    @Deprecated
    public void setImageDrawable(final Drawable drawable) {
        // The controller is cleared first so a running load stops feeding fadeDrawable.
        // setController then sets fadeDrawable, which the next line replaces.
        setController(null);
        super.setImageDrawable(drawable);
    }

    public void setImageDrawableNoLayout(Drawable drawable) {
        suppressLayout = true;
        super.setImageDrawable(drawable);
        suppressLayout = false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sets the placeholder drawable, wrapped according to the current
     * gradient and rounded corner settings.
     *
     * @param drawable the image to set.
     */
    public void setPlaceHolderDrawable(final Drawable drawable) {
        placeHolderDrawable = wrapDrawable(drawable);
        if (fadeDrawable != null) {
            // A null drawable still overwrites placeHolderDrawable with the wrapped value, but the
            // fade keeps its previous target.
            if (null != drawable) {
                fadeDrawable.setTargetDrawable(placeHolderDrawable);
            }
        }
    }

    /**
     * Wraps a drawable with a gradient mask or rounded corners when enabled.
     * @param drawable The drawable to wrap.
     * @return the wrapped drawable, or the given one unchanged.
     */
    protected Drawable wrapDrawable(final Drawable drawable) {
        // The gradient takes priority: with both gradient and rounded corners enabled, only the
        // gradient is applied.
        if (gradientEnabled) {
            GradientMaskDrawable gmDrawable = new GradientMaskDrawable();
            gmDrawable.replaceDrawableAnimated(drawable, false);
            gmDrawable.gradientOffset = gradientOffset;
            gmDrawable.startColor3 = gradientColor;
            gmDrawable.endColor3 = gradientEndColor;

            return gmDrawable;
        } else if (roundedCorner) {
            RoundedDrawable rDrawable = new RoundedDrawable(drawable);
            if (circle) {
                rDrawable.setCircle(circle);
            }

            rDrawable.setCornerRadius(cornerRadius);
            return rDrawable;
        } else {
            return drawable;
        }
    }

    @Override
    public String toString() {
        return super.toString() + fadeDrawable.toString() + fadeDrawable.getBounds();
    }

    @Override
    public void requestLayout() {
        if (!suppressLayout) {
            super.requestLayout();
        }
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    void applyPlaceholder() {
        // 0x0 means no resource id was given, so the default color drawable is used.
        if (defaultBgId == 0x0) {
            placeHolderDrawable = new ColorDrawable(placeholderColor);
            setPlaceHolderDrawable(placeHolderDrawable);
        } else {
            setDefaultBgId(defaultBgId);
        }
    }

    public void setController(ImageController ctrlr) {
        // shown is read before detaching because detachController clears controllerShown. The old
        // controller gets onDetach and the new one onAttach, and the old one is unbound from
        // fadeDrawable before the switch.
        boolean shown = controllerShown;
        if (shown) {
            detachController();
        }
        if (controller != null) {
            controller.setDrawable(null);
        }
        controller = ctrlr;
        if (controller != null) {
            controller.setDrawable(fadeDrawable);
            controller.setControllerListener(imageListener);
        }
        if (shown) {
            attachController();
        }
        // fadeDrawable is always installed as the image, even when ctrlr is null.
        super.setImageDrawable(fadeDrawable);
    }

    void resetRetryState() {
        retryCount = 0;
        lastRetryTime = 0;
    }

    public void setDefaultBgId(int defaultBgId) {
        this.defaultBgId = defaultBgId;
        setPlaceHolderDrawable(ContextCompat.getDrawable(getContext(), defaultBgId));
    }

    public ImageController getController() {
        return this.controller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        markAttached();
    }

    /**
     * markAttached and markDetached only set the flag. updateVisibility then starts or stops the
     * controller to match it.
     */
    public void markAttached() {
        attached = true;
        this.updateVisibility();
    }

    public void markDetached() {
        attached = false;
        updateVisibility();
    }

    void updateVisibility() {
        if (attached) {
            attachController();
        } else {
            detachController();
        }
    }

    protected void attachController() {
        // controllerShown makes repeated calls harmless, so onAttach reaches the controller once
        // per shown period. detachController follows the same pattern.
        if (!controllerShown) {
            controllerShown = true;
            if (controller != null) {
                controller.onAttach();
            }
        }
    }

    protected void detachController() {
        if (controllerShown) {
            controllerShown = false;
            if (controller != null) {
                controller.onDetach();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        markDetached();
    }

    @Override
    public void onStartTemporaryDetach() {
        // A temporary detach is handled like a full detach, and finishing it like a re-attach.
        super.onStartTemporaryDetach();
        markDetached();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        markAttached();
    }

    @Override
    @Deprecated
    public void setImageBitmap(Bitmap bmp) {
        setController(null);
        super.setImageBitmap(bmp);
    }

    @Override
    @Deprecated
    public void setImageResource(int id) {
        setController(null);
        super.setImageResource(id);
    }

    @Override
    @Deprecated
    public void setImageURI(Uri uri) {
        setController(null);
        super.setImageURI(uri);
    }

    //callback
    public void onImageLoaded(String productName, Bitmap bitmap) {
        //do nothing
    }

    public void onImageFailed(String url, Throwable cause) {
        //log only, discard exception
        ImageLog.log(this.getClass(), "onGetImageFailed,url="+url);
    }

    public void onIntermediateImageSet(BitmapController ctrlr, Object img) {
        //do nothing.
    }

    public void onAnimatedImageSet(BitmapController ctrlr, Animatable anim) {
        //do nothing.
    }

    public void setImageType(ImageRequest.ImageType type) {
        imageType = type;
    }

    /**
     * Example with retry enabled. The first failure, more than 2000 ms after the last retry, makes
     * retryCount 1 and reloads. A failure 3000 ms later makes it 2 and reloads again. The next
     * failure resets the counters and reloads with retry off. That last load's failure stops at
     * the enabled check. A failure within 2000 ms of the last retry also goes straight to the
     * final reload.
     */
    protected void handleFailure(ImageController ctrlr, Throwable cause) {
        onImageFailed(((ProducerInfo)ctrlr.getCallerContext()).requestId, cause);

        // A failure from a controller that is no longer current is only reported, not retried.
        if (this.controller != null &&
            TextUtils.equals(ctrlr.getId(), controller.getId())) {
            final ProducerInfo info = (ProducerInfo)ctrlr.getCallerContext();
            final long currTime = System.currentTimeMillis();
            if (info.enabled != true) {
                return;
            }

            if (retryCount < 2 && (currTime - lastRetryTime) > 2000) {
                lastRetryTime = currTime;
                retryCount++;

                ImageLog.log(this.getClass(), "startRetry");

                retryLoad(info.producerName, info.requestId);

            } else {
                resetRetryState();
                this.loadImage(info.producerName, info.requestId, false);
            }
        }
    }

    private void retryLoad(String producerName, String url) {
        loadImage(producerName, url, true);
    }

    public void onFailure(BitmapController ctrlr, Throwable cause) {
        handleFailure((ImageController) ctrlr, cause);
    }

    public void onRetryFailure(BitmapController ctrlr, Throwable cause) {
        handleFailure((ImageController) ctrlr, cause);
    }

    public void onSubmit(BitmapController ctrlr) {
    }

    /**
     * The producer name from the tag is reported through onImageLoaded. The bitmap is wrapped like
     * the placeholder, so both get the same gradient or corner treatment.
     */
    public Drawable buildDrawable(BitmapController ctrlr, final Bitmap bitmap) {
        if (ctrlr != null) {
            this.onImageLoaded(((ProducerInfo)ctrlr.getCallerContext()).producerName, bitmap);
        }
        return wrapDrawable(new BitmapDrawable(getResources(), bitmap) {
            public String toString() {
                return bitmap != null ?
                    "iamge:w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight() : super.toString();
            }
        });
    }

    @Override
    public void setPressed(boolean p) {
        super.setPressed(p);
    }

    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
    }

    @Override
    public void setSelected(boolean p) {
        super.setSelected(p);
    }

    public void setContentBitmap(Bitmap b) {
        this.setImageBitmap(b);
    }

    /**
     * Scale type changes are ignored, so the FIT_XY set in initialize stays.
     */
    @Override
    public void setScaleType(ScaleType type) {
    };

    public void setTargetFileUri(Uri targetFileUri) {
        this.targetFileUri = targetFileUri;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A StackOverflowError during drawing is swallowed, so that frame is simply skipped.
        try {
            super.onDraw(canvas);
        } catch (StackOverflowError e) {
            //ignore
        }
    }

    /**
     * Draws its content, then covers its bounds with a vertical gradient. The shader is rebuilt
     * whenever the bounds change.
     */
    final static class GradientMaskDrawable extends CrossFadeDrawable {

        Rect bounds = new Rect();
        public float gradientOffset;
        public int startColor3, endColor3;
        protected void onBoundsChange(Rect r) {
            super.onBoundsChange(r);
            updateShader(r.height());
        }

        /**
         * Example: with h = 200 and gradientOffset 0.5, CLAMP keeps startColor3 from the top down
         * to y = 100. From there it blends to endColor3 at y = 200.
         */
        void updateShader(int h) {
            gradientShader = new LinearGradient(0, 0, 0, h, new int[] { startColor3, endColor3 },
                new float[] {
                    gradientOffset, 1f }, Shader.TileMode.CLAMP);
        }

        Shader gradientShader;
        /**
         * Static, so one paint is shared by every instance. Each draw sets its own shader on it
         * just before painting.
         */
        public static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            bounds.set(getBounds());
            maskPaint.setShader(gradientShader);
            canvas.drawRect(bounds, maskPaint);
        }
    }
}
