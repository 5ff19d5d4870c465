/*
 * Image view that loads a URL through an image controller and shows the result inside one
 * CrossFadeDrawable, which also carries the placeholder and the mask colors. setUrl and setUrls
 * feed loadImage, which builds an ImageRequest from the view's cache, level and file settings and
 * installs a new controller through setController; by default the view itself is the controller
 * listener. Attach, detach and temporary-detach events flip the attached flag and start or stop
 * the controller, and the started flag keeps onAttach and onDetach calls paired. A failure of the
 * current magic-enabled load is retried while fewer than two retries have run and more than two
 * seconds have passed; otherwise the load is repeated with magic off. Decoded bitmaps can be
 * scaled to the view height and are wrapped in gradient or rounded drawables.
 */
package com.tencent.ai.dobby.chatlistview.view;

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
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.common.imagecache.imagepipeline.producers.ProducerInfo;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.BitmapController;
import com.tencent.common.imagecache.datasource.BitmapDecoder;
import com.tencent.common.imagecache.qimage.datasource.ControllerListener;
import com.tencent.common.imagecache.qimage.datasource.ImageController;
import com.tencent.common.imagecache.datasource.ImageRequestBuilder;
import com.tencent.common.imagecache.drawable.wrapper.CrossFadeDrawable;
import com.tencent.common.imagecache.drawable.wrapper.RoundedDrawable;
import com.tencent.common.imagecache.util.ImageLog;

import java.util.HashMap;
import java.util.Map;

public class QBWebImageViewBase extends ImageView implements ControllerListener<BitmapController, Bitmap>
{
	/**
	 * Current controller, or null; setController replaces it and moves mainDrawable and the
	 * listener onto the new one.
	 */
	protected ImageController controller;
	/**
	 * Listener handed to each new controller; initialize sets it to this view.
	 */
	protected ControllerListener controllerListener;
	
	/**
	 * The drawable set on the ImageView and bound to each controller; setRoundedCorner replaces it
	 * with a new instance.
	 */
	protected CrossFadeDrawable mainDrawable;
	protected Drawable placeHolderDrawable;

	boolean circle = false;

	boolean roundedCorner = false;
	
	// round corner radius.
	float radius = 0;

	/**
	 * True between onShown and onHidden; syncController starts or stops the controller from it.
	 */
	boolean attached = false;
	
	boolean gradientEnabled;
	float gradientPosition;
	int gradientStartColor;
	int gradientEndColor;
	/**
	 * Mask color for mainDrawable; Integer.MAX_VALUE means no color filter.
	 */
	int colorFilter;
	int maskColorId;

	private boolean fixY = false;

	private boolean clipRound = false;

	// Magic image's url.
	String primaryUrl;
	String secondaryUrl;
	/**
	 * Time of the latest retry in milliseconds; together with retryCount, it limits retries in
	 * handleLoadFailure, and resetRetry clears both.
	 */
	long lastRetryTime;
	int retryCount = 0;
	public int requestLevel;
	private Uri sourceFileUri;
	private int cacheLevel;
	public BitmapDecoder spareSupplier;

	boolean useSelfCallback = true;
	int defaultBgId;
	private boolean diskCacheEnabled;
	private int fadeDuration;
	/**
	 * Whether the controller is attached; it stops onAttach or onDetach from being called twice in
	 * a row.
	 */
	boolean started;
	String defaultTag = "UNDEFINED";
	private Uri targetFileUri;

	private boolean nightMode = true;

	private ImageRequest.ImageType cachePolicy = ImageRequest.ImageType.DEFAULT;

	protected String url;

	protected boolean memoryCacheEnabled = true;

	/**
	 * Set only during setImageDrawableNoLayout, so requestLayout calls made inside that set are
	 * dropped.
	 */
	private boolean ignoreLayout;

	public QBWebImageViewBase(Context context)
	{
		super(context);
		initialize(false);
	}


	public QBWebImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 1 is read as the rounded flag and index 0 as the radius; the radius is applied
		// only when it is nonzero and only after initialize has set the rounded flag, because
		// setRadius ignores it otherwise.
		TypedArray a = context.obtainStyledAttributes(attrs, com.tencent.ai.dobby.R.styleable.WebImageView);
		boolean b = a.getBoolean(1, false);
		float r = a.getLayoutDimension(0, 0);
		initialize(b);
		if (r != 0) {
			setRadius(r);
		}
		a.recycle();
	}

	public QBWebImageViewBase(Context context, boolean rounded)
	{
		super(context);
		initialize(rounded);
	}


	public QBWebImageViewBase(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		this(context, attrs);
	}

	/**
	 * Order matters: setRoundedCorner creates mainDrawable, which the placeholder, reset and
	 * mask-color calls that follow all use, and super.setScaleType is called directly because this
	 * class's setScaleType override does nothing.
	 */
	void initialize(boolean isCornerEnabled) {
		
		controllerListener = this;		
		setRoundedCorner(isCornerEnabled);		
		applyPlaceholder();
		resetDrawable();
		resetMaskColor();
		// maskColorId is still 0 for a new view, so only the field is stored.
		setImageMaskColorId(maskColorId);
		super.setScaleType(ScaleType.CENTER_CROP);
	}

	protected void resetDrawable() {
		if (mainDrawable != null)
			mainDrawable.showTarget();
	}

	public void setSpareSupplier(BitmapDecoder supplier) {
		this.spareSupplier = supplier;
	}

	public void setUseNightModeMask(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void resetMaskColor() {
		this.colorFilter = Integer.MAX_VALUE;
		applyMaskColor();
	}
	
	public void setFadeEnabled(boolean isFadeEnabled)
	{
		if (mainDrawable != null)
			mainDrawable.setAlwaysAnimate(isFadeEnabled);
	}

	public void applyMaskColor() {
		if (mainDrawable != null) {
			// Integer.MAX_VALUE is the no-filter value; the same colorFilter is passed to
			// setStartColor in both cases.
			if (colorFilter == Integer.MAX_VALUE) {
				mainDrawable.clearColorFilter();
			} else {
				mainDrawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
			}
			mainDrawable.setStartColor(colorFilter);
		}
	}

	public void setImageMaskColorId(int colorId) {
		if (colorId != 0) {
			if (mainDrawable != null) {
				// A zero id is stored but not resolved; a nonzero id is resolved to a color and
				// set as the end color.
				int colorFilter = ContextCompat.getColor(getContext(), colorId);
				mainDrawable.setEndColor(colorFilter);
			}
		}
		this.maskColorId = colorId;
	}

	/**
	 * Always builds a fresh CrossFadeDrawable, so earlier placeholder and filter settings are not
	 * carried over, and rebinds any current controller to it.
	 */
	void setRoundedCorner(boolean enabled)
	{
		mainDrawable = new CrossFadeDrawable();
		this.roundedCorner = enabled;
		if (controller != null) {
			controller.setDrawable(mainDrawable);
		}
	}

	public void setIsCircle(boolean enabled)
	{
		// Has effect only when rounded corners are enabled; otherwise the call is ignored.
		if (roundedCorner) {
			this.circle = enabled;
		}
	}
	

	public void setRadius(float radius) {
		if (roundedCorner) {
			this.radius = radius;
		}
		// The radius is stored only in rounded mode, but the placeholder is rebuilt either way so
		// it picks up the current shape.
		applyPlaceholder();
	}

	public void setSourceFileUri(Uri uri) {
		this.sourceFileUri = uri;
	}
	
	public void loadImage(String magicUrl, String normalImgUrl, boolean canUseMagic) {
		
		ImageRequest imageReq = null;
		// With both caches off, no request is made and the controller is removed.
		boolean unSupported = !memoryCacheEnabled && !diskCacheEnabled;
		if (!unSupported) {
			imageReq = ImageRequest.fromUrl(normalImgUrl);
			if (imageReq != null) {
				// The spare supplier is attached to a URL request only on the non-magic pass.
				if (!canUseMagic) {
					imageReq.setSpareSupplier(spareSupplier);
				}
			} else {
				// When the URL yields no request, a request for the fixed key "magic" carrying the
				// spare supplier is used instead; without a supplier the load is abandoned.
				if (spareSupplier == null) {
					unSupported = true;
				} else {
					imageReq = ImageRequest.fromUrl("magic");
					imageReq.setSpareSupplier(spareSupplier);
				}
			}
		}
		if (unSupported) {
			resetDrawable();
			setController(null);
			return;
		}
		// The caller context records both URLs and the magic flag, so handleLoadFailure can decide
		// whether and how to reload.
		ProducerInfo ref = new ProducerInfo();
		ref.producerName = magicUrl;
		ref.requestId = normalImgUrl;
		ref.enabled = canUseMagic;
		imageReq.setRequestLevel(requestLevel);
		imageReq.setMagicUrl(magicUrl);
		imageReq.setSourceFileUri(sourceFileUri);
		imageReq.setTargetFileUri(targetFileUri);
		imageReq.setImageType(cachePolicy);
		imageReq.setFadeDuration(fadeDuration);
		imageReq.setCacheLevel(cacheLevel);
		
		// Memory cache off with disk cache on limits fetching to the disk cache level.
		if (! memoryCacheEnabled && diskCacheEnabled) {
			imageReq.setFetchLevel(ImageRequest.FetchLevel.DISK_CACHE);
		}

		ImageController ctrl;
		// Animated mode gets an AnimatedController and the default gets a BitmapController; the
		// current controller is passed to each builder.
		if (isAnimatedMode()) {
			ctrl = ImageRequestBuilder.create(getContext())
					.setImageRequest(imageReq)
					.setDataSource((AnimatedController) getController())
					.setCallerContext(ref)
					.buildDataSource();
		} else {
			ctrl = ImageRequestBuilder.create(getContext())
					.setImageRequest(imageReq)
					.setController((BitmapController) getController())
					.setCallerContext(ref)
					.build();
		}
		ctrl.setCacheEnabled(memoryCacheEnabled || diskCacheEnabled);
		setController(ctrl);
	}

	protected boolean isAnimatedMode() {
		return false;
	}

	public void setSecondaryUrl(String url) {
		secondaryUrl = url;
	}

	/**
	 * Records both URLs and starts a load with the magic path enabled.
	 */
	public void setUrls(String magicUrl, String normalImgUrl)
	{
		this.primaryUrl = magicUrl;
		this.url = normalImgUrl;
		this.retryLoad(magicUrl, normalImgUrl);
	}

	public void setUrl(String normalImgUrl) {

		this.url = normalImgUrl;
		// The same URL serves as both the magic and the normal request.
		this.setUrls(normalImgUrl, normalImgUrl);
	}
	
	public String getUrl() {
		return this.url;
	}

	/**
	 * ignoreLayout makes requestLayout do nothing for the duration of the set.
	 */
	public void setImageDrawableNoLayout(Drawable drawable) {
		ignoreLayout = true;
		super.setImageDrawable(drawable);
		ignoreLayout = false;
	}

	/**
	 * The map is shared by all instances, and every access goes through these synchronized static
	 * methods.
	 */
	public static synchronized boolean hasUrlMapping(String url) {
		return urlMappings.get(url) != null;
	}
	
	public static synchronized void putUrlMapping(String url1, String url2) {
		urlMappings.put(url1, url2);
	}

	static private Map<String, String> urlMappings = new HashMap<String, String>();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setPlaceHolderDrawable(Drawable drawable) {
		// The drawable is wrapped so the placeholder gets the same gradient or rounding as loaded
		// images; a null drawable is stored but not set as target.
		this.placeHolderDrawable = wrapDrawable(drawable);
		if (this.mainDrawable != null && drawable != null) {
			this.mainDrawable.setTargetDrawable(placeHolderDrawable);
		}
	}

	/**
	 * Gradient takes priority over rounding: with gradientEnabled, the drawable goes into a
	 * GradientMaskDrawable and no corners are applied; each call also requests layout.
	 */
	protected Drawable wrapDrawable(Drawable drawable) {
		requestLayout();
		if (gradientEnabled) {
            GradientMaskDrawable gradientMask = new GradientMaskDrawable();
            gradientMask.replaceDrawableAnimated(drawable, false);
            gradientMask.gradientPosition = gradientPosition;
            gradientMask.startColor2 = gradientStartColor;
            gradientMask.endColor2 = gradientEndColor;
            return gradientMask;
		}
		if (roundedCorner) {
			RoundedDrawable corneredDrawable = new RoundedDrawable(drawable);
			if (circle) {
				corneredDrawable.setCircle(circle);
			}
			corneredDrawable.setCornerRadius(radius);
			return corneredDrawable;
		}
		return drawable;
	}
	
	@Override
	public String toString() {
        return super.toString() 
        		+ mainDrawable.toString() + mainDrawable.getBounds();
    }


	@Override
	public void requestLayout() {
		if (!ignoreLayout) {
			super.requestLayout();
		}
	}
	
	public Drawable getPlaceHolderDrawable() {
		return  placeHolderDrawable;
	}


	void applyPlaceholder()
	{
		// With no background id, a flat placeholder color is used; otherwise the drawable for that
		// id is loaded again.
		if (defaultBgId == 0) {
			placeHolderDrawable = new ColorDrawable(placeholderColor);
			setPlaceHolderDrawable(placeHolderDrawable);
		} else {
			this.setDefaultBgId(defaultBgId);
		}
	}


	/**
	 * Stops the running controller, unbinds mainDrawable from it, binds the new one, then
	 * restarts, so the new controller gets onAttach only if the view was started; mainDrawable is
	 * set on the ImageView even when controller is null.
	 */
	public void setController(ImageController controller)
	{
		boolean started = this.started;
		if (started) {
			stopController();
		}
		if (this.controller != null) {
			this.controller.setDrawable((CrossFadeDrawable) null);
		}
		this.controller = controller;
		if (this.controller != null) {
			this.controller.setDrawable(mainDrawable);
			this.controller.setControllerListener(controllerListener);
		}
		if (started) {
			startController();
		}
		super.setImageDrawable(mainDrawable);
	}


	static int placeholderColor = 0xffe4e4e4;
	static int nightMaskColor = 0xff222332;

	void resetRetry() {
		retryCount = 0;
		lastRetryTime = 0;
	}

	public void setDefaultBgId(int bgId) {
		this.defaultBgId = bgId;
		this.setPlaceHolderDrawable(ContextCompat.getDrawable(getContext(), bgId));
	}

	public ImageController getController() {
		return this.controller;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onShown();
	}


	public void onShown() {
		this.attached = true;
		syncController();
	}
	
	public void onHidden () {
		this.attached = false;
		syncController();
	}

	void syncController() {
		if (attached) {
			startController();
		} else {
			stopController();
		}
	}

	/**
	 * The started flag makes this idempotent, so repeated show events call onAttach once.
	 */
	protected void startController() {
		if (!started) {
			started = true;
			if (controller != null) {
				controller.onAttach();
			}
		}
	}


	protected void stopController() {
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
		
		onHidden();
	}


	@Override
	public void onStartTemporaryDetach() {
		// Temporary detach and reattach go through onHidden and onShown, so the controller is
		// stopped in between.
		super.onStartTemporaryDetach();
		onHidden();
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
		onShown();
	}

	@Override
	@Deprecated
	public void setImageDrawable(Drawable drawable)
	{
		// Dropping the controller unbinds mainDrawable from it before the given drawable takes its
		// place; the other direct setters below do the same.
		setController(null);
		super.setImageDrawable(drawable);
	}

	@Override
	@Deprecated
	public void setImageBitmap(Bitmap bm)
	{
		setController(null);
		super.setImageBitmap(bm);
	}

	@Override
	@Deprecated
	public void setImageResource(int resId)
	{
		setController(null);
		super.setImageResource(resId);
	}

	@Override
	@Deprecated
	public void setImageURI(Uri uri)
	{
		setController(null);
		super.setImageURI(uri);
	}

	public void onImageLoaded(String url, Bitmap image) {
		ImageLog.log(getClass(), "onGetImageFailed,success=");
		// Maps the URL to itself the first time it loads, so hasUrlMapping then reports it.
		if (! hasUrlMapping(url)) {
			putUrlMapping(url, url);
		}
	}

	public void onImageFailed(String url, Throwable tt) {
		ImageLog.log(getClass(), "onGetImageFailed,url=" + url);
	}

	@Override
	public void onIntermediateImageSet(BitmapController info, Object extra) {
	}

	@Override
	public void onAnimatedImageSet(BitmapController info, Animatable anim) {
	}

	public void setImageType(ImageRequest.ImageType cachePolicy) {
		this.cachePolicy = cachePolicy;
	}
	
	/**
	 * Reports the failure, then goes on only if the failing controller has the same id as the
	 * current one; with no current controller it stops here.
	 */
	protected void handleLoadFailure(ImageController dataSource, Throwable failureCause) {
		onImageFailed(((ProducerInfo)(dataSource.getCallerContext())).requestId, failureCause);
		if (controller != null) {
			String name1 = dataSource.getId();
			String name2 = controller.getId();
			boolean sameSource = TextUtils.equals(name1, name2);
			if (!sameSource) {
				return;
			}
		} else {
			return;
		}

		ProducerInfo info = ((ProducerInfo)dataSource.getCallerContext());
		long currentTime = System.currentTimeMillis();
		// Only a magic-enabled load is retried. For example, a failure at t=10000 with
		// lastRetryTime 0 retries, making the count 1; a failure at t=11500 has a gap of 1500, so
		// the else branch resets the count and reloads with magic off.
		if (info.enabled) {
			if (retryCount < 2 && (currentTime - lastRetryTime > 2000)) {
				lastRetryTime = currentTime;
				retryCount++;
				ImageLog.log(getClass(), "startRetry");
				retryLoad(info.producerName, info.requestId);
			} else {
				resetRetry();
				this.loadImage(info.producerName, info.requestId, false);
			}
		}
	}
	
	private void retryLoad(String magicUrl, String normalImgUrl) {
		this.loadImage(magicUrl, normalImgUrl, true);
	}
	
	@Override
	public void onRetryFailure(final BitmapController dataSource, final Throwable failureCause) {
		handleLoadFailure((ImageController) dataSource, failureCause);
	}

	@Override
	public void onFailure(BitmapController info,
			Throwable throwable) {
		handleLoadFailure((ImageController) info, throwable);
	}

	@Override
	public void onSubmit(BitmapController info) {
	}

	public void setIfFixY(boolean ifFixY) {
		fixY = ifFixY;
	}


	@Override
	public Drawable buildDrawable(BitmapController dataSource, Bitmap image) {
		if (fixY) {
			Bitmap bitmap = image;
			Logger.log("QBWebImageView","image.getWidth():" + bitmap.getWidth());
			Logger.log("QBWebImageView","image.getHeight():" + bitmap.getHeight());
			Logger.log("QBWebImageView","VIEW.getHeight():" + this.getHeight());
			Logger.log("QBWebImageView","VIEW.getWidth():" + this.getWidth());
			// The scaled bitmap is made again for every image once the view has a height.
			// The scale fits the height: for example, a 600 px tall view and a 300 px image give a
			// factor of 2.0.
			if (this.getHeight() > 0) {
				float scaleH = this.getHeight() / (float) bitmap.getHeight();
				android.graphics.Matrix matrix = new android.graphics.Matrix();
				matrix.postScale(scaleH, scaleH);
				image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			}
		}
		// The hook gets the magic URL from the caller context, which equals the normal URL when it
		// was set through setUrl.
		if (dataSource != null) {
			onImageLoaded(((ProducerInfo)dataSource.getCallerContext()).producerName, image);
		}
		// Wrapped the same way as the placeholder.
		return wrapDrawable(new BitmapDrawable(getResources(), image) {
			@Override
			public String toString() {
				String s = super.toString();
				return s;
			};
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
	public void setScaleType(ScaleType scaleType) {
		// The scale type is fixed here; applyScaleType changes it explicitly.
	}

	public void applyScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
	}


	public void setTargetFileUri(Uri uri) {
		this.targetFileUri = uri;
	}


	public void setClipEnabled(boolean isEnabled) {
		this.clipRound = isEnabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (clipRound) {
				Path path = new Path();
				int width = this.getWidth();
				int height = this.getHeight();
				// Fixed radius of 20 px, independent of the radius field.
				path.addRoundRect(new RectF(0, 0, width, height), 20, 20, Path.Direction.CW);
				canvas.clipPath(path);
			}
			super.onDraw(canvas);
		} catch (StackOverflowError e) {
			// Do nothing.
		}
	}

	/**
	 * Draws the wrapped content, then a vertical gradient over the full bounds; the shader is
	 * rebuilt on every bounds change.
	 */
	final static class GradientMaskDrawable extends CrossFadeDrawable {

		/**
		 * Static paint shared by all instances; each draw sets its own shader on it just before
		 * use.
		 */
		public static Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Shader gradientShader;
		Rect bounds = new Rect();

		public float gradientPosition;
		public int startColor2;
		public int endColor2;

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			updateGradient(bounds.height());
		}

		/**
		 * For example, height 200 and gradientPosition 0.5 keep startColor2 over the top 100 px
		 * and blend to endColor2 at 200; CLAMP holds the end colors beyond that.
		 */
		void updateGradient(int height) {
			gradientShader = new LinearGradient(0f, 0f, 0, height,
					new int[] { startColor2, endColor2 },
					new float[] { gradientPosition, 1f},
					Shader.TileMode.CLAMP);
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);

			bounds.set(getBounds());

			gradientPaint.setShader(gradientShader);

			canvas.drawRect(bounds, gradientPaint);
		}
	}
}
