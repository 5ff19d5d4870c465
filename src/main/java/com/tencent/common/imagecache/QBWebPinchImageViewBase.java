/*
 * A pinch-zoom image view that loads a remote image through an image controller and shows it
 * inside one holder drawable, which also carries the placeholder, color filter, mask color and
 * fade setting. loadUrl and setUrl lead to loadImage, which builds an ImageRequest from the cache
 * flags, priority, URIs, type and flags, wraps it in a controller and hands it to setController,
 * which binds the controller to the holder drawable and subscribes this view. The controller calls
 * back through the DataSubscriber methods: createDrawable wraps each decoded bitmap the same way
 * as the placeholder, and failures reach handleLoadFailure, which retries or falls back. Window
 * attach and detach events, including temporary ones, start and stop the current controller
 * through the started flag.
 */
package com.tencent.common.imagecache;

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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.DobbyApplication;
import com.tencent.common.imagecache.drawee.controller.BaseController;
import com.tencent.common.imagecache.drawee.controller.CacheKey;
import com.tencent.common.imagecache.drawee.controller.ControllerBuilderFactory;
import com.tencent.common.imagecache.drawee.controller.DataSubscriber;
import com.tencent.common.imagecache.drawee.controller.ImageController;
import com.tencent.common.imagecache.drawee.drawable.ImageHolderDrawable;
import com.tencent.common.imagecache.drawee.drawable.RoundedDrawable;
import com.tencent.common.imagecache.imagepipeline.image.ImageLoadInfo;
import com.tencent.common.imagecache.imagepipeline.image.SpareSupplier;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.log.Logger;

public class QBWebPinchImageViewBase extends PinchImageView
        implements DataSubscriber {

    /**
     * Color of the solid placeholder that updatePlaceHolder uses while defaultBgId is 0.
     */
    static int placeholderColor = 0xFFE4E4E4;

    static int maskColor = 0xFF222332;

    /**
     * Current image controller; only setController assigns it, and it may be null when nothing is
     * loading.
     */
    protected ImageController controller;

    /**
     * Holder drawable set as the view's image by setController; the controller draws into it, and
     * the placeholder, filter and mask color are applied to it. A new one is made by each
     * setRoundedCorner call.
     */
    protected ImageHolderDrawable roundedDrawable;

    protected Drawable placeHolderDrawable;

    public int priority;

    protected String url;

    /**
     * Placeholder resource id; 0 means the solid placeholderColor is used instead.
     */
    int defaultBgId;

    String sourceUrl;

    String secondaryUrl;

    /**
     * Whether the view is on a window; updateAnimationState turns this into startAnimation or
     * stopAnimation.
     */
    boolean attached;

    /**
     * Whether the current controller has been told onAttach; it keeps onAttach and onDetach from
     * being sent twice in a row.
     */
    boolean started;

    boolean fadeEnabled = true;

    boolean roundedCornerEnabled;

    boolean circle;

    float radius;

    /**
     * Subscriber that setController registers on each new controller; initialize points it at this
     * view.
     */
    protected DataSubscriber callback;

    /**
     * While true, requestLayout is swallowed; only setImageDrawableNoLayout sets it.
     */
    private boolean skipLayout;

    String loadState = "UNDEFINED";

    private ImageRequest.ImageType imageType = ImageRequest.ImageType.DEFAULT;

    /**
     * Number of decrypting retries done since the last reset; handleLoadFailure allows at most 2.
     */
    int retryCount = 0;

    /**
     * Time in milliseconds of the last retry; 0 lets the first failure retry at once.
     */
    long lastRetryTime = 0;

    private int imageFlags;

    /**
     * When both cache flags are false, loadImage builds no request and clears the controller.
     */
    protected boolean memoryCacheEnabled = true;

    private boolean diskCacheEnabled;

    Uri targetFileUri;

    private Uri sourceFileUri;

    private int decodeFlags;

    /**
     * Integer.MAX_VALUE marks "no color filter"; any other value is applied with SRC_ATOP.
     */
    int colorFilterColor;

    /**
     * Resource id of the mask color; 0 means none is applied.
     */
    int imageMaskColorId;

    private boolean useNightModeMask = true;

    /**
     * When true, wrapPlaceHolder lays a vertical gradient over images instead of rounding them,
     * using the position and colors below.
     */
    boolean useGradient;

    float gradientPosition;

    int gradientStartColor, gradientEndColor;

    /**
     * Set on the request only for loads that do not need decrypting, and used as the request
     * source when the URL yields no request.
     */
    public SpareSupplier spareSupplier;

    @Override
    public Drawable createDrawable(Object source, Object result) {
        return createDrawable((BaseController) source, (Bitmap) result);
    }

    @Override
    public void onSubmit(Object source) {
        onSubmit((BaseController) source);
    }

    @Override
    public void onAnimationSet(Object source, Animatable animatable) {
        onAnimationSet((BaseController) source, animatable);
    }

    @Override
    public void onFailure(Object source, Throwable throwable) {
        onFailureCompat((BaseController) source, throwable);
    }

    @Override
    public void onImageSet(Object source, Object element) {
        onImageSet((BaseController) source, element);
    }

    @Override
    public void onFailureCompat(Object source, Throwable throwable) {
        onFailure((BaseController) source, throwable);
    }

    public QBWebPinchImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 gives the round-corner flag and index 1 the radius; a radius of 0 is
        // skipped, and setRadius ignores it anyway unless rounding is on.
        final TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.WebImageView);
        boolean isRound = typedArray.getBoolean(0, false);
        float radius = typedArray.getLayoutDimension(1, 0);
        initialize(isRound);
        if (radius != 0) {
            setRadius(radius);
        }
        typedArray.recycle();
    }

    public QBWebPinchImageViewBase(Context context, boolean allRoundCorner) {
        super(context);
        initialize(allRoundCorner);
    }

    /**
     * 统一初始化
     */
    void initialize(boolean useRoundedCorner) {
        // Order matters: the holder drawable must exist before the placeholder, color filter and
        // mask are applied, because each of those steps does nothing while it is null.
        callback = this;
        setRoundedCorner(useRoundedCorner);
        updatePlaceHolder();
        releaseDrawable();
        resetColorFilter();
        setImageMaskColorId(imageMaskColorId);
        // Calls the superclass directly because this class's setScaleType ignores every call, so
        // FIT_XY stays fixed.
        super.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 释放drawable
     */
    protected void releaseDrawable() {
        if (roundedDrawable != null) {
            roundedDrawable.reset();
        }
    }

    public void setSpareSupplier(SpareSupplier spareSupplier) {
        this.spareSupplier = spareSupplier;
    }

    public void setUseNightModeMask(boolean useNight) {
        this.useNightModeMask = useNight;
    }

    /**
     * 重置colorfilter
     */
    public void resetColorFilter() {
        colorFilterColor = Integer.MAX_VALUE;
        updateColorFilter();
    }

    /**
     * 设置是否需要fade-in动画
     */
    public void setFadeEnabled(boolean enable) {
        // Only the holder drawable is updated; with no holder the call does nothing.
        if (roundedDrawable != null) {
            roundedDrawable.setFadeEnabled(enable);
        }
    }

    /**
     * 更新colorfilter
     */
    public void updateColorFilter() {
        if (roundedDrawable != null) {
            // The sentinel Integer.MAX_VALUE clears the filter, while any real color tints the
            // image with SRC_ATOP; the holder is told the value in both cases.
            if (colorFilterColor == Integer.MAX_VALUE) {
                roundedDrawable.clearColorFilter();
            } else {
                roundedDrawable.setColorFilter(colorFilterColor,
                        PorterDuff.Mode.SRC_ATOP);
            }
            roundedDrawable.setFilterColor(colorFilterColor);
        }
    }

    public void setImageMaskColorId(int colorId) {
        // The id is stored even when it cannot be applied yet, but the color is only resolved when
        // the id is nonzero and a holder exists.
        if (colorId != 0) {
            if (roundedDrawable != null) {
                final int color = DobbyApplication.getInstance().getColor(colorId);
                roundedDrawable.setMaskColor(color);
            }
        }

        this.imageMaskColorId = colorId;

    }

    /**
     * 设置图片是否需要圆角
     */
    void setRoundedCorner(boolean enable) {
        // Replaces the holder with a fresh, empty one; the placeholder is not reapplied here,
        // which is why initialize calls updatePlaceHolder afterwards.
        roundedDrawable = new ImageHolderDrawable();
        roundedCornerEnabled = enable;
        if (controller != null) {
            controller.setDrawable(roundedDrawable);
        }
    }

    /**
     * 设置图片是否为圆形
     */
    public void setIsCircle(boolean isCircle) {
        // Ignored unless rounded corners are on; it does not rebuild the placeholder, so it only
        // affects later wraps.
        if (roundedCornerEnabled) {
            this.circle = isCircle;
        }
    }

    /**
     * 设置图片圆角的radius
     */
    public void setRadius(float radius) {
        // The radius is stored only when rounded corners are on, but the placeholder is rebuilt
        // either way so a new radius reaches it.
        if (roundedCornerEnabled) {
            this.radius = radius;
        }
        updatePlaceHolder();
    }

    public void setSourceFileUri(Uri sourceFileUri) {
        this.sourceFileUri = sourceFileUri;
    }

    public void loadImage(String url, String encryptedUrl, boolean needDecrypt) {
        // Chooses between three outcomes: no cache allowed means clear the view; a request from
        // encryptedUrl is used when one is made; otherwise the spare supplier serves a request,
        // or, with no supplier, the view is cleared.
        boolean useCommon = (memoryCacheEnabled || diskCacheEnabled);
        ImageRequest request = null;
        boolean leftover = !useCommon;
        if (useCommon) {
            request = ImageRequest.fromUrl(encryptedUrl);
            if (request != null) {
                // The spare supplier is only attached when decrypting is off, which
                // handleLoadFailure uses as its last fallback.
                if (needDecrypt == false) {
                    request.setSpareSupplier(spareSupplier);
                }
            } else {
                if (spareSupplier == null) {
                    leftover = true;
                } else {
                    request = ImageRequest.fromUrl("magic");
                    request.setSpareSupplier(spareSupplier);
                }
            }
        }

        if (leftover) {
            // Resets the holder and drops the controller, so the view shows only the holder
            // drawable.
            releaseDrawable();
            setController(null);
        } else {
            // The caller context keeps both URLs and the decrypt flag so handleLoadFailure can
            // reissue the same load after a failure.
            ImageLoadInfo ecodeImageInfo = new ImageLoadInfo();
            ecodeImageInfo.url = url;
            ecodeImageInfo.encryptedUrl = encryptedUrl;
            ecodeImageInfo.needDecrypt = needDecrypt;
            request.setPriority(priority);
            request.setOriginalUrl(url);
            request.setSourceFileUri(sourceFileUri);
            request.setTargetFileUri(targetFileUri);
            request.setImageType(imageType);
            request.setImageFlags(imageFlags);
            request.setDecodeFlags(decodeFlags);
            // Example: memory cache off and disk cache on gives a DISK_CACHE request level; with
            // the memory cache on, the level is left as the request set it.
            if (!memoryCacheEnabled && diskCacheEnabled) {
                request.setRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
            }

            ImageController imageController = null;
            // isControllerMode is false here, so the plain builder is used; the previous
            // controller is passed to the builder in both branches.
            if (isControllerMode()) {
                imageController = ControllerBuilderFactory.newBuilder(getContext())
                        .setImageRequest(request).setOldAnimatedController((CacheKey) getController())
                        .setCallerContext(ecodeImageInfo).buildAnimated();
            } else {
                imageController = ControllerBuilderFactory.newBuilder(getContext())
                        .setImageRequest(request).setOldController((BaseController) getController())
                        .setCallerContext(ecodeImageInfo).build();
            }

            imageController.setCacheEnabled(memoryCacheEnabled || diskCacheEnabled);
            setController(imageController);
        }
    }

    protected boolean isControllerMode() {
        return false;
    }

    public void setSecondaryUrl(String encryptedUrl) {
        this.secondaryUrl = encryptedUrl;
    }


    public void loadUrl(String originalUrl, String encryptedUrl) {
        // The first attempt always asks for decrypting, so a failure may lead to retries.
        sourceUrl = originalUrl;
        url = encryptedUrl;
        reloadImage(originalUrl, encryptedUrl);
    }

    public void setUrl(String url) {
        this.url = url;
        // The same string serves as both original and encrypted URL.
        loadUrl(url, url);
    }

    public String getUrl() {
        return url;
    }

    public void setImageDrawableNoLayout(Drawable drawable) {
        // The flag is read by requestLayout, so the drawable swap happens without scheduling a
        // layout pass.
        skipLayout = true;
        super.setImageDrawable(drawable);
        skipLayout = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
        // The wrapped form is stored even for null, but the holder only receives a non-null
        // placeholder.
        this.placeHolderDrawable = wrapPlaceHolder(placeHolderDrawable);
        if (roundedDrawable != null && placeHolderDrawable != null) {
            roundedDrawable
                    .setPlaceholder(this.placeHolderDrawable);
        }
    }

    /**
     * 是否需要圆角
     */
    protected Drawable wrapPlaceHolder(Drawable drawable) {
        Drawable _drawable = drawable;
        // Gradient takes precedence over rounding; the same wrapping is used for placeholders and
        // for loaded bitmaps in createDrawable.
        if (useGradient) {
            GradientMaskDrawable gradientDrawable = new GradientMaskDrawable();
            gradientDrawable.setImage(drawable, false);
            gradientDrawable.offset = gradientPosition;
            gradientDrawable.startColor = gradientStartColor;
            gradientDrawable.endColor = gradientEndColor;
            _drawable = gradientDrawable;
        } else if (roundedCornerEnabled) {
            RoundedDrawable roundDrawable = new RoundedDrawable(
                    drawable);
            // The circle flag is only pushed when true, leaving the drawable's own default
            // otherwise.
            if (circle) {
                roundDrawable.setCircle(circle);
            }
            roundDrawable.setRadius(radius);
            _drawable = roundDrawable;
        }
        return _drawable;
    }

    @Override
    public String toString() {
        return super.toString() + roundedDrawable.toString()
                + roundedDrawable.getBounds();
    }

    @Override
    public void requestLayout() {
        if (!skipLayout) {
            super.requestLayout();
        }
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    void updatePlaceHolder() {
        // With no resource id a new solid-color placeholder is built; otherwise the resource is
        // loaded again so the current rounding or gradient is applied to it.
        if (defaultBgId == 0) {

            placeHolderDrawable = new ColorDrawable(
                    placeholderColor
            );
            setPlaceHolderDrawable(placeHolderDrawable);
        } else {
            setDefaultBgId(defaultBgId);
        }
    }

    /**
     * 设置mdrawable的属性
     */
    public void setController(ImageController controller) {
        // The old controller is stopped before the swap so it gets onDetach, then the new one is
        // started so it gets onAttach, keeping started true across the change.
        final boolean wasStarted = this.started;
        if (wasStarted) {
            stopAnimation();
        }

        if (this.controller != null) {
            // Unbinds the old controller from the holder so its late results no longer draw into
            // it.
            this.controller.setDrawable((ImageHolderDrawable) null);
        }

        this.controller = controller;
        if (this.controller != null) {
            this.controller.setDrawable(roundedDrawable);
            this.controller.setSubscriber(this.callback);
        }

        if (wasStarted) {
            startAnimation();
        }

        // The holder is shown even when the controller is null, so the view keeps showing its
        // placeholder state.
        super.setImageDrawable(roundedDrawable);
    }

    /**
     * 重置下载次数
     */
    void resetRetryState() {
        retryCount = 0;
        lastRetryTime = 0;
    }

    /**
     * 设置图片
     *
     * @param id 图片id
     */
    public void setDefaultBgId(int id) {
        defaultBgId = id;
        setPlaceHolderDrawable(DobbyApplication.getInstance().getDrawable(id));
    }

    public ImageController getController() {
        return controller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        markAttached();
    }

    public void markAttached() {
        attached = true;
        updateAnimationState();
    }

    public void markDetached() {
        attached = false;
        updateAnimationState();
    }

    void updateAnimationState() {
        if (attached) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * 开始播放动画
     */
    protected void startAnimation() {
        // Idempotent through the started flag; with no controller only the flag changes, and a
        // controller set later is started by setController.
        if (!started) {
            started = true;
            if (controller != null) {
                controller.onAttach();
            }
        }
    }

    /**
     * 停止动画
     */
    protected void stopAnimation() {
        if (started) {
            started = false;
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
        // A temporary detach is handled like a real one, and finishing it like a reattach.
        super.onStartTemporaryDetach();
        markDetached();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        markAttached();
    }

    @Deprecated
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Each direct image setter first drops the controller, so no pending load is tied to the
        // holder any more, and then replaces the holder with the given image.
        setController(null);
        super.setImageDrawable(drawable);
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
     * 图片下载成功
     */
    public void onBitmapLoaded(String url, Bitmap bitmap) {
    }

    /**
     * 图片下载失败
     */
    public void onGetImageFailed(String url, Throwable throwable) {
        Logger.debug(getClass(), "onGetImageFailed,url=" + url);
    }

    public void onImageSet(BaseController imageInfo, Object element) {

    }

    public void onAnimationSet(BaseController source, Animatable animatable) {

    }

    public void setImageType(ImageRequest.ImageType type) {
        imageType = type;
    }

    /**
     * 重新下载
     */
    protected void handleLoadFailure(ImageController imageInfo, Throwable throwable) {
        // The failure is always reported with the encrypted URL, even for results of an older
        // controller.
        this.onGetImageFailed(((ImageLoadInfo) imageInfo.getCallerContext()).encryptedUrl, throwable);
        // Only failures of the current controller are acted on, found by comparing ids; older
        // loads are ignored.
        if (controller != null && TextUtils.equals(imageInfo.getId(), controller.getId())) {
            long currentTime = System.currentTimeMillis();
            ImageLoadInfo ecodeImageInfo = (ImageLoadInfo) imageInfo.getCallerContext();
            if (ecodeImageInfo.needDecrypt) {
                // Example: the first failure at time t retries since lastRetryTime is 0; a second
                // failure one second later is not more than 2000 ms after it, so counters reset
                // and the load is redone without decrypting. A third retry is never made.
                if (retryCount < 2 && currentTime - this.lastRetryTime > 2000) {
                    this.lastRetryTime = currentTime;
                    ++this.retryCount;
                    Logger.debug(this.getClass(), "startRetry");
                    reloadImage(ecodeImageInfo.url, ecodeImageInfo.encryptedUrl);
                } else {
                    resetRetryState();
                    // A load without decrypting does not enter this branch when it fails, so the
                    // fallback runs at most once per retry cycle.
                    loadImage(ecodeImageInfo.url, ecodeImageInfo.encryptedUrl, false);
                }
            }
        }
    }


    private void reloadImage(String url, String encryptedUrl) {
        loadImage(url, encryptedUrl, true);
    }


    public void onFailure(BaseController imageInfo, Throwable throwable) {
        handleLoadFailure((ImageController) imageInfo, throwable);
    }


    public void onFailureCompat(BaseController imageInfo, Throwable throwable) {
        handleLoadFailure((ImageController) imageInfo, throwable);
    }


    public void onSubmit(BaseController source) {
    }

    public Drawable createDrawable(BaseController imageInfo, Bitmap bitmap) {
        if (imageInfo != null) {
            // Reports the plain URL of the load, then wraps the bitmap so it gets the same
            // gradient or rounding as the placeholder.
            this.onBitmapLoaded(((ImageLoadInfo) imageInfo.getCallerContext()).url, bitmap);
        }

        return this.wrapPlaceHolder(new BitmapDrawable(this.getResources(), bitmap) {
            @Override
            public String toString() {
                // Describes the bitmap by its width and height when there is one.
                return bitmap != null ? "iamge:w=" + bitmap.getWidth() + ",h=" + bitmap.getHeight() : super.toString();
            }
        });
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

    public void setContentBitmap(Bitmap bitmap) {
        this.setImageBitmap(bitmap);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
    }

    /**
     * 在图片上叠加一层纵向渐变
     */
    static final class GradientMaskDrawable extends ImageHolderDrawable {
        /**
         * One anti-aliased paint is shared by all instances; each draw sets its own shader on it
         * before use.
         */
        public static Paint fillPaint;
        public int startColor;
        public int endColor;
        public float offset;
        Shader gradientShader;
        Rect boundsRect;

        static {
            GradientMaskDrawable.fillPaint = new Paint(1);
        }

        GradientMaskDrawable() {
            super();
            this.boundsRect = new Rect();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The gradient is rebuilt for each new height, so colors and offset must be set before
            // bounds are, as wrapPlaceHolder does right after construction.
            this.buildShader(bounds.height());
        }

        void buildShader(int height) {
            // Vertical gradient from top to bottom: with offset 0.5 and height 200, the top 100
            // pixels are startColor and it blends into endColor at 200.
            this.gradientShader = new LinearGradient(0f, 0f, 0f, ((float) height), new int[]{this.startColor, this.endColor}, new float[]{this.offset, 1f}, Shader.TileMode.CLAMP);
        }

        @Override
        public void draw(Canvas canvas) {
            // The image is drawn first and the gradient rectangle over it, covering the full
            // bounds.
            super.draw(canvas);
            this.boundsRect.set(this.getBounds());
            GradientMaskDrawable.fillPaint.setShader(this.gradientShader);
            canvas.drawRect(this.boundsRect, GradientMaskDrawable.fillPaint);
        }
    }

    public void setTargetFileUri(Uri targetFileUri) {
        this.targetFileUri = targetFileUri;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (StackOverflowError e) {

        }
    }
}
