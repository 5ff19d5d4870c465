/*
 * An ImageView subclass that shows images loaded through the image pipeline. loadImage builds an
 * ImageRequest from the view's settings, wraps it in an ImageController through ControllerBuilder,
 * and installs it with setController, which binds the controller to the view's RootDrawable and to
 * this view as listener. Window attach, detach and temporary-detach callbacks drive
 * startController and stopController, so a controller is attached only while the view is shown.
 * Pipeline results come back through the DataSubscriber methods: bitmaps are wrapped in rounded or
 * gradient drawables, and failures go to handleFailure, which either retries or reloads without
 * retry.
 */
package com.tencent.common.imagecache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.ai.dobby.main.DobbyApplication;
import com.tencent.common.imagecache.display.controller.Controller;
import com.tencent.common.imagecache.display.controller.ControllerBuilder;
import com.tencent.common.imagecache.display.controller.CustomController;
import com.tencent.common.imagecache.display.controller.DataSubscriber;
import com.tencent.common.imagecache.display.controller.ImageController;
import com.tencent.common.imagecache.display.drawable.RootDrawable;
import com.tencent.common.imagecache.imagepipeline.core.EncodedImage;
import com.tencent.common.imagecache.imagepipeline.core.SpareSupplier;

import java.util.HashMap;
import java.util.Map;

public class QBWebImageViewBase extends ImageView implements
		DataSubscriber {

    /**
     * Shared by every instance and reached only through the synchronized register and
     * isRegistered; a key counts as registered when it maps to a non-null value, and
     * onImageSuccess stores each key as its own value.
     */
    private static Map<String, String> registry = new HashMap<String, String>();

    /**
     * 默认的灰色
     */
    static int DEFAULT_PLACEHOLDER_COLOR = 0xffe4e4e4;

    static int DEFAULT_MASK_COLOR = 0xff222332;

    protected String url;

    String primaryUrl;

    String secondaryUrl;

    public SpareSupplier spareSupplier;

    String stateName = "UNDEFINED";

    /**
     * True while the view is shown; updateVisibility turns it into a start or stop of the
     * controller.
     */
    boolean attached;

    /**
     * Guards startController and stopController so that onAttach and onDetach are not sent twice
     * in a row to the same controller.
     */
    boolean started;

    boolean useGradient;

    boolean isCircle;

    /**
     * Only stored while roundedCorner is true; wrapPlaceHolder hands it to each RoundedDrawable it
     * builds.
     */
    float radius;

    /**
     * First colour stop of GradientMaskDrawable; when useGradient is set, wrapPlaceHolder uses the
     * gradient and ignores rounded corners.
     */
    float gradientPosition;

    int gradientStartColor;

    int gradientEndColor;

    boolean roundedCorner;

    protected ImageController controller;

    /**
     * The single drawable the view displays once setController has run; only setRoundedCorner
     * replaces it, and every controller installed here draws into it.
     */
    protected RootDrawable roundedDrawable;

    protected Drawable placeHolderDrawable;

    int defaultBgId;

    boolean defaultEnabled = true;

    private Uri sourceFileUri;

    Uri targetFileUri;

    protected DataSubscriber listener;

    /**
     * True only during setImageDrawableNoLayout, where it makes requestLayout do nothing.
     */
    private boolean suppressLayout;

    /**
     * Integer.MAX_VALUE marks no filter; any other value is applied as a SRC_ATOP tint.
     */
    int colorFilterColor;

    int imageMaskColorId;

    public int priority;

    private boolean clipEnabled = false;

    private boolean useHalfRadius = false;

    /**
     * Together with useDiskCache this picks the load mode: both false skips loading, and only
     * useDiskCache limits the request to the disk cache.
     */
    protected boolean cacheEnabled = true;

    private boolean useDiskCache;

    private boolean useNightModeMask = true;

    /**
     * retryCount and lastRetryTime are read and updated only by handleFailure, and resetRetry
     * clears both.
     */
    int retryCount = 0;

    long lastRetryTime;

    private com.tencent.common.imagecache.imagepipeline.request.ImageRequest.ImageType imageType =
            com.tencent.common.imagecache.imagepipeline.request.ImageRequest.ImageType.DEFAULT;

    private int sizeHint;

    private int cachePolicy;

    /**
     * The DataSubscriber callbacks cast the source to Controller and forward to overridable hooks,
     * so subclasses override the typed hooks rather than these methods.
     */
    @Override
    public Drawable createDrawable(Object source, Object image) {
        return wrapBitmap((Controller) source, (Bitmap) image);
    }

    @Override
    public void onRelease(Object source) {
        onImageReleased((Controller) source);
    }

    @Override
    public void onAnimatable(Object source, Animatable animatable) {
        onAnimatedImageSet((Controller) source, animatable);
    }

    @Override
    public void onRetryError(Object source, Throwable throwable) {
        onRetryFailure((Controller) source, throwable);
    }

    @Override
    public void onResult(Object source, Object result) {
        onImageSet((Controller) source, result);
    }

    @Override
    public void onError(Object source, Throwable throwable) {
        onControllerFailure((Controller) source, throwable);
    }

    public QBWebImageViewBase(Context context) {
        super(context);
        initialize(false);
    }

    public QBWebImageViewBase(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Index 0 of the styleable is read as the rounded-corner flag and index 1 as the radius.
        TypedArray array = context.obtainStyledAttributes(attrs,
                com.tencent.ai.dobby.R.styleable.WebImageView);

        boolean roundedCorner = array
                .getBoolean(0,
                        false);

        // getLayoutDimension returns an int that is widened to float here; 0 means no radius was
        // given.
        float radius = array.getLayoutDimension(1,
                0);

        initialize(roundedCorner);
        // Must come after initialize, because setRadius only keeps the value once roundedCorner is
        // set, and it reapplies the background so the placeholder gets the new radius.
        if (radius != 0) {
            this.setRadius(radius);
        }
        array.recycle();
    }

    public QBWebImageViewBase(Context context, boolean roundedCorner) {
        super(context);
        initialize(roundedCorner);
    }

    public static synchronized void register(String key, String value) {
        registry.put(key, value);
    }

    public static synchronized boolean isRegistered(String key) {
        return registry.get(key) != null;
    }

    void initialize(boolean roundedCorner) {
        // Set before any controller exists so that setController registers this view as every
        // controller's listener.
        this.listener = this;
        // Must run first: it creates roundedDrawable, and the later steps check it for null and
        // would otherwise do nothing.
        setRoundedCorner(roundedCorner);
        applyDefaultBackground();
        resetCorners();
        resetColorFilter();
        this.setImageMaskColorId(imageMaskColorId);
        // Calls the superclass directly, because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.FIT_XY);
    }

    protected void resetCorners() {
        if (roundedDrawable != null) {
            roundedDrawable.reset();
        }
    }

    public void setSpareSupplier(SpareSupplier spareSupplier) {
        this.spareSupplier = spareSupplier;
    }

    public void setUseNightModeMask(boolean useNightModeMask) {
        this.useNightModeMask = useNightModeMask;
    }
    
    public void resetColorFilter() {
        colorFilterColor = Integer.MAX_VALUE;
        applyColorFilter();
    }

    public void setFadeEnabled(boolean animate) {
        if (roundedDrawable != null) {
            roundedDrawable.setFadeEnabled(animate);
        }
    }

    public void applyColorFilter() {
        if (roundedDrawable != null) {
            // The sentinel clears the filter; for example 0x80FF0000 tints the image
            // half-transparent red, while 0x7FFFFFFF can never be used as a tint.
            if (colorFilterColor == Integer.MAX_VALUE) {
                roundedDrawable.clearColorFilter();
            } else {
                roundedDrawable.setColorFilter(colorFilterColor,
                        PorterDuff.Mode.SRC_ATOP);
            }
            // The filter colour is passed on even when it is the sentinel, so the drawable sees
            // the same value as this view.
            roundedDrawable.setFilterColor(colorFilterColor);
        }
    }

    /**
     * 设置图片的遮罩层。
     * 
     * @param id 颜色资源 id。
     */
    public void setImageMaskColorId(int id) {
        // An id of 0 leaves the mask unchanged; the id is stored even when there is no drawable,
        // but it is not applied to one made later.
        if (id != 0) {
            if (roundedDrawable != null) {
                int color = DobbyApplication.getInstance().getColor(id);
                roundedDrawable.setMaskColor(color);
            }
        }
        this.imageMaskColorId = id;
    }

    void setRoundedCorner(boolean roundedCorner) {
        // Each call replaces the drawable, so filter, mask and placeholder set earlier are not
        // carried over; a controller that already exists is rebound to the new one.
        roundedDrawable = new RootDrawable();
        this.roundedCorner = roundedCorner;
        if (controller != null) {
            controller.setDrawable(roundedDrawable);
        }
    }

    public void setIsCircle(boolean isCircle) {
        // isCircle is ignored unless rounded corners were enabled first.
        if (this.roundedCorner) {
            this.isCircle = isCircle;
        }
    }

    public void setRadius(float radius) {
        if (this.roundedCorner) {
            this.radius = radius;
        }
        // The default background is rebuilt so that the placeholder is wrapped again with the new
        // radius.
        applyDefaultBackground();
    }

    public void setSourceFileUri(Uri sourceFileUri) {
        this.sourceFileUri = sourceFileUri;
    }

    /**
     * Builds and installs a controller for uri under key. When ignoreCache is true the request
     * gets no spare supplier and the load counts as retryable in handleFailure.
     */
    public void loadImage(String uri, String key, boolean ignoreCache) {
        int skip = 0;
        com.tencent.common.imagecache.imagepipeline.request.ImageRequest request;
        // With both caches off nothing is requested and the view is cleared below.
        if (!cacheEnabled && !useDiskCache) {
            skip = 1;
            request = null;
        } else {
            request = com.tencent.common.imagecache.imagepipeline.request.ImageRequest
                    .create(key);
            if (request != null) {
                if (!ignoreCache) {
                    request.setSpareSupplier(spareSupplier);
                }
            } else {
                // When create(key) returns null, a spare supplier still allows a request under the
                // fixed key "magic"; without a supplier the load is skipped.
                if (spareSupplier != null) {
                    request = com.tencent.common.imagecache.imagepipeline.request.ImageRequest
                            .create("magic");
                    request.setSpareSupplier(spareSupplier);
                } else {
                    skip = 1;
                }
            }
        }
        // The skip path drops any controller, so the view shows only the reset roundedDrawable.
        if (skip != 0) {
            resetCorners();
            setController(null);
        } else {
            EncodedImage extra = new EncodedImage();
            extra.uri = uri;
            extra.key = key;
            // handleFailure reads this flag to decide whether a failed load may be retried.
            extra.retryable = ignoreCache;

            request.setPriority(priority);

            request.setUri(uri);
            request.setSourceFileUri(sourceFileUri);
            request.setTargetFileUri(targetFileUri);
            request.setImageType(imageType);
            request.setSizeHint(sizeHint);
            request.setCachePolicy(cachePolicy);

            // Caching in memory is off but disk caching is on, so the request is limited to the
            // disk cache level.
            if (!cacheEnabled && useDiskCache) {
                request.setCacheLevel(com.tencent.common.imagecache.imagepipeline
                    .request.ImageRequest.CacheLevel.DISK_CACHE);
            }
            
            ImageController controller;
            // The previous controller is handed to the builder, in its custom or plain form
            // depending on isCustomControllerEnabled.
            if (isCustomControllerEnabled()) {
                controller = ControllerBuilder.newBuilder(getContext())
                        .setImageRequest(request).setOldCustomController((CustomController) getController())
                        .setExtra(extra).buildCustom();
            } else {
                controller = ControllerBuilder.newBuilder(getContext())
                        .setImageRequest(request).setOldController((Controller) getController())
                        .setExtra(extra).build();
            }
            controller.setCacheEnabled(cacheEnabled || useDiskCache);

            setController(controller);
        }
    }

    protected boolean isCustomControllerEnabled() {
        return false;
    }

    public void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    /**
     * Loads primaryUrl under the key url with ignoreCache true, so a failure here goes through the
     * retry path.
     */
    public void setUrls(String src, String url) {
        this.primaryUrl = src;
        this.url = url;
        reloadImage(primaryUrl, url);
    }

    public void setUrl(String url) {
        this.url = url;
        // Uses the same string as both the source and the cache key.
        setUrls(url, url);
    }

    public String getUrl() {
        return url;
    }

    public void setImageDrawableNoLayout(Drawable d) {
        this.suppressLayout = true;
        super.setImageDrawable(d);
        this.suppressLayout = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setPlaceHolderDrawable(Drawable d) {
        // The wrapped form is stored even for null, but the drawable's placeholder changes only
        // when d is non-null.
        placeHolderDrawable = wrapPlaceHolder(d);
        if (roundedDrawable != null && d != null) {
            roundedDrawable.setPlaceholder(placeHolderDrawable);
        }
    }

    protected Drawable wrapPlaceHolder(Drawable d) {
        // The gradient check comes before the rounded one, so a view with both set gets a gradient
        // with square corners.
        if (this.useGradient) {
            GradientMaskDrawable radiusD = new GradientMaskDrawable();
            radiusD.setImage(d, false);

            d = radiusD;
            radiusD.startPosition = gradientPosition;
            radiusD.startColor = this.gradientStartColor;
            radiusD.endColor = this.gradientEndColor;
        } else if (this.roundedCorner) {
            com.tencent.common.imagecache.display.drawable.RoundedDrawable radiusD;
            radiusD = new com.tencent.common.imagecache.display.drawable.RoundedDrawable(d);
            if (this.isCircle) {
                radiusD.setCircle(isCircle);
            }
            radiusD.setRadius(radius);

            d = radiusD;
        }
        return d;
    }

    @Override
    public String toString() {
        String sup = super.toString();
        return sup + (roundedDrawable.toString())
                + roundedDrawable.getBounds();
    }

    @Override
    public void requestLayout() {
        // Skipped while setImageDrawableNoLayout is swapping drawables, so that swap triggers no
        // layout pass.
        if (!this.suppressLayout) {
            super.requestLayout();
        }
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    void applyDefaultBackground() {
        // A defaultBgId of 0 means no resource was chosen and the gray DEFAULT_PLACEHOLDER_COLOR
        // is used; otherwise the resource is loaded again, which also rewraps it with the current
        // corners.
        if (defaultBgId == 0) {
            placeHolderDrawable = new ColorDrawable(
                    DEFAULT_PLACEHOLDER_COLOR);
            setPlaceHolderDrawable(placeHolderDrawable);
        } else {
            setDefaultBgId(defaultBgId);
        }
    }

    /**
     * Swaps controllers while keeping the started state: the old controller is detached and
     * unbound, then the new one is bound and attached.
     */
    public void setController(ImageController controller) {
        boolean wasStarted = this.started;
        // Stopping first means the outgoing controller, not the new one, gets onDetach.
        if (wasStarted) {
            stopController();
        }

        if (this.controller != null) {
            // Unbinds the old controller so it can no longer draw into the shared roundedDrawable.
            this.controller.setDrawable((RootDrawable) null);
        }
        this.controller = controller;
        if (this.controller != null) {
            this.controller.setDrawable(roundedDrawable);
            this.controller.setListener(listener);
        }
        if (wasStarted) {
            // Restarting after the swap sends onAttach to the new controller only if the view was
            // already running.
            startController();
        }
        // The view shows roundedDrawable even when controller is null, which undoes any drawable
        // set directly.
        super.setImageDrawable(roundedDrawable);
    }

    void resetRetry() {
        retryCount = 0;
        lastRetryTime = 0;
    }

    public void setDefaultBgId(int id) {
        this.defaultBgId = id;
        // The resource is read through the application instance, not the view's context.
        Drawable bitmapDrawable = DobbyApplication.getInstance()
                .getDrawable(id);
        this.setPlaceHolderDrawable(bitmapDrawable);
    }

    public ImageController getController() {
        return controller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShown();
    }

    /**
     * Public so a container can mark the view shown or hidden without a window attach or detach.
     */
    public void onShown() {

        this.attached = true;
        updateVisibility();
    }

    public void onHidden() {
        this.attached = false;
        updateVisibility();
    }

    void updateVisibility() {
        if (this.attached) {
            startController();
        } else {
            stopController();
        }
    }

    protected void startController() {
        if (!this.started) {
            started = true;
            if (this.controller != null) {
                controller.onAttach();
            }
        }
    }

    protected void stopController() {
        if (this.started) {
            this.started = false;
            if (this.controller != null) {
                controller.onDetach();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onHidden();
    }

    /**
     * A temporary detach counts as hidden, so the controller is detached until
     * onFinishTemporaryDetach shows the view again.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        onHidden();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        onShown();
    }

    @Deprecated
    @Override
    public void setImageDrawable(Drawable d) {
        // The controller is dropped first so a pipeline result cannot later replace the image set
        // here; the same holds for the other direct setters below.
        setController(null);
        super.setImageDrawable(d);
    }

    @Deprecated
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setController(null);
        super.setImageBitmap(bitmap);
    }

    @Deprecated
    @Override
    public void setImageResource(int resId) {
        setController(null);
        super.setImageResource(resId);
    }

    @Deprecated
    @Override
    public void setImageURI(Uri uri) {
        setController(null);
        super.setImageURI(uri);
    }

    /**
     * Logs and then registers key in the static registry unless it is already there.
     */
    public void onImageSuccess(String key, Bitmap bitmap) {
        com.tencent.common.imagecache.log.ImageLogger
                .log(getClass(), "onGetImageFailed,success=");
        if (!isRegistered(key)) {
            register(key, key);
        }
    }

    public void onImageFailure(String key, Throwable throwable) {
        com.tencent.common.imagecache.log.ImageLogger
                .log(getClass(), "onGetImageFailed,url=" + key);
    }

    public void onImageSet(Controller dataSource, Object result) {
    }

    public void onAnimatedImageSet(
            Controller source,
            Animatable ainmatable) {
    }

    public void setImageType(
            com.tencent.common.imagecache.imagepipeline.request.ImageRequest.ImageType e) {
        this.imageType = e;
    }

    /**
     * Reports the failure, then retries only when source is still the installed controller and its
     * load was marked retryable.
     */
    protected void handleFailure(ImageController source,
            Throwable throwable) {

        // The failure hook runs even for a controller that has been replaced, before the staleness
        // check below.
        onImageFailure(((EncodedImage) source.getExtra()).key, throwable);

        // Controllers are matched by id, so a late failure from an older load does not restart the
        // current one.
        if (controller == null
                || !TextUtils.equals(source.getId(),
                        controller.getId())) {
            return;
        }

        EncodedImage e = (EncodedImage) source.getExtra();
        long currentTime = System.currentTimeMillis();

        // Example: first failure with retryCount 0 and lastRetryTime 0 gives an elapsed time above
        // 2000, so it retries and retryCount becomes 1; a second failure within two seconds fails
        // the test, so the counters reset and loadImage runs with ignoreCache false, whose failure
        // is not retried again.
        if (e.retryable) {
            // 最多重试两次，且距上次重试需超过两秒；否则改用不重试的方式重新加载
            if (!(retryCount < 2
                    && (currentTime - lastRetryTime > 2000))) {
                resetRetry();
                loadImage(e.uri, e.key, false);
            } else {
                lastRetryTime = currentTime;
                ++retryCount;
                com.tencent.common.imagecache.log.ImageLogger.log(getClass(),
                        "startRetry");
                reloadImage(e.uri, e.key);
            }
        }
    }

    /**
     * Always loads with ignoreCache true, so the reload is itself retryable.
     */
    private void reloadImage(String uri, String key) {
        loadImage(uri, key, true);
    }

    public void onControllerFailure(Controller source,
            Throwable throwable) {
        handleFailure((ImageController) source, throwable);
    }

    public void onRetryFailure(
            Controller source,
            Throwable throwable) {
        handleFailure((ImageController) source, throwable);
    }

    public void onImageReleased(
            Controller source) {
    }

    public Drawable wrapBitmap(
            Controller dataSource,
            Bitmap bitmap) {

        if (dataSource != null) {
            // The extra's uri, not its key, is passed as the key to onImageSuccess, so the
            // registry holds uris of decoded bitmaps.
            onImageSuccess(((EncodedImage) dataSource.getExtra()).uri,
                    bitmap);
        }

        // The bitmap gets the same rounded or gradient wrapping as the placeholder, and the
        // wrapped drawable's toString reports the bitmap's width and height.
        return wrapPlaceHolder(new BitmapDrawable(getResources(), bitmap) {
            @Override
            public String toString() {
                String sup = super.toString();
                if (bitmap != null) {
                    return "iamge:w=" + bitmap.getWidth() + ",h="
                            + bitmap.getHeight();
                }
                return sup;
            }
        });
    }

    /**
     * Draws its content through RootDrawable and then paints a vertical linear gradient over the
     * whole bounds.
     */
    static final class GradientMaskDrawable
            extends RootDrawable {
        Rect rect = new Rect();

        public float startPosition;

        /**
         * One Paint is shared by every instance; each draw sets its own shader on it just before
         * drawing.
         */
        public static Paint gradientPaint =
                new Paint(Paint.ANTI_ALIAS_FLAG);

        Shader shader;

        public int startColor;

        public int endColor;

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The shader is rebuilt only when the bounds change, so colours or a start position
            // set later take effect at the next bounds change.
            updateShader(bounds.height());
        }

        void updateShader(int height) {

            // Example: with startPosition 0.5 and height 200, the area from y 0 to 100 is
            // startColor, because CLAMP extends the first stop, and it blends to endColor at y
            // 200.
            shader = new LinearGradient(0, 0, 0, height,
                    new int[] {
                            startColor,
                            endColor
                    },
                    new float[] {
                            startPosition,
                            1
                    }, android.graphics.Shader.TileMode.CLAMP);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            rect.set(getBounds());
            gradientPaint.setShader(shader);

            canvas.drawRect(rect, gradientPaint);
        }

    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void reset() {
        resetCorners();
    }

    public void setContentBitmap(Bitmap bm) {
        this.setImageBitmap(bm);
    }

    /**
     * Left empty on purpose; the scale type changes only through setScaleTypeInternal.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // 忽略外部设置的 scaleType，内部请使用 setScaleTypeInternal
    }

    public void setScaleTypeInternal(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    public void setTargetFileUri(Uri targetFileUri) {
        this.targetFileUri = targetFileUri;
    }

    public void setClipEnabled(boolean isClip) {
        this.clipEnabled = isClip;
    }

    public void setRoundRadius(boolean isUserHalf) {
        this.useHalfRadius = isUserHalf;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Clips the drawing to a rounded rectangle before the image is drawn.
            if (clipEnabled) {
                Path clipPath = new Path();
                int w = this.getWidth();
                int h = this.getHeight();
                // Half radii give an ellipse, for example radii 50 and 30 for a 100 by 60 view;
                // otherwise the corners use a fixed radius of 20 pixels.
                if (useHalfRadius) {
                    clipPath.addRoundRect(new RectF(0, 0, w, h),
                            getWidth() / 2, getHeight() / 2, Path.Direction.CW);
                } else {
                    clipPath.addRoundRect(new RectF(0, 0, w, h), 20, 20,
                            Path.Direction.CW);
                }
                canvas.clipPath(clipPath);
            }
            super.onDraw(canvas);
        } catch (StackOverflowError e) {
        }
    }
}
