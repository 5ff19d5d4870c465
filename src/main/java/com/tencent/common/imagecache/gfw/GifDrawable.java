/*
 * Plays an animated GIF from a byte array. It keeps a native decoder handle and one ARGB_8888
 * bitmap, and the native renderFrame call overwrites that bitmap with each frame. setAutoPlay
 * picks one of two playback modes before start. With the scheduler, a Runnable posted through
 * scheduleSelf invalidates the drawable every frame delay, and draw() renders and paints the
 * frame. Without it, a Handler on the creating thread's looper renders frames, reports them to a
 * FrameListener and re-posts itself, while draw() paints nothing. Rendering, start, stop, recycle
 * and the frame-delay query all lock on the drawable, so recycle() cannot free the handle in the
 * middle of a render.
 */
package com.tencent.common.imagecache.gfw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.StateSet;
import android.view.animation.AnimationUtils;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.smtt.image.gif.libgif;

import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {
    /**
     * Set from the third value openArray reports; getOpacity returns TRANSPARENT when true and
     * OPAQUE otherwise.
     */
    boolean hasTransparency;
    /**
     * Used only in handler mode, where it is called on the handler's looper thread while the
     * drawable's lock is held; the same Bitmap object is passed every time and the next render
     * overwrites it, so copy it if a frame must outlive the call.
     */
    public interface FrameListener{
        /**
         * Called with the bitmap that holds the frame just rendered.
         */
        void onFrameRendered(Bitmap frame);
    }

    /**
     * Selects the draw() path; setFastMode(true) switches to DRAGONFLY_NORMAL and false returns to
     * the default DRAGONFLY_SCALE.
     */
    int drawMode = DRAGONFLY_SCALE;
    int streamType;
    int pendingFrames;
    public String tag;
    /**
     * False means the Handler drives frames and draw() returns at once; true means frameUpdater
     * and draw() drive them. Keep it unchanged between start() and stop(), since stop() cancels
     * only the mechanism the current value names.
     */
    boolean useScheduler = false;
    final int initialLoopCount;
    final int startFrameIndex;
    Bitmap frameBitmap = null;
    /**
     * Native decoder handle; 0 means nothing was opened or it was already released, and every
     * render path checks it before calling into libgif.
     */
    long nativeHandle = 0;
    Paint paint = new Paint();
    boolean running = false;
    long lastFrameTime;
    /**
     * Target area for DRAGONFLY_SCALE; while both its width and height are 0 the frame is drawn at
     * its own size.
     */
    Rect destRect = new Rect(0, 0, 0, 0);


    FileInputStream inputStream = null;

    /**
     * Bound to the constructing thread's looper, or the main looper if that thread has none; all
     * handler-mode rendering and listener calls run on it.
     */
    Looper looper;
    Handler handler;
    static boolean sSupported;
    FrameListener frameListener;
    /**
     * Matched in onStateChange to pick the pressed tint; the state set must contain both pressed
     * and enabled.
     */
    public static int[] PRESSED_ENABLED_STATE_SET = { 
        android.R.attr.state_pressed, android.R.attr.state_enabled
       };

    /**
     * The negated attribute makes this match any state set that lacks state_enabled.
     */
    public static int[] DISABLED_STATE_SET;

    public GifDrawable(byte[] bytes) {
        this.initialLoopCount = 1;
        this.startFrameIndex = 0;

        this.looper = Looper.myLooper() != null ? Looper.myLooper() : Looper
                .getMainLooper();

        // Message 1 renders one frame and notifies the listener once. Any other message (start()
        // sends 0) also stamps lastFrameTime and re-posts message 0 after the current frame delay,
        // forming the playback loop that stop() breaks by removing pending messages.
        handler = new Handler(this.looper) {
            public void handleMessage(android.os.Message msg) {
                synchronized (GifDrawable.this) {
                    if (msg.what == 1) {
                        if ((frameBitmap != null) && (GifDrawable.this.nativeHandle != 0)) {
                            libgif.getInstance().renderFrame(frameBitmap, GifDrawable.this.nativeHandle,
                                    true);
                        }
                        if (frameListener != null) {
                            frameListener.onFrameRendered(frameBitmap);
                        }
                    } else {
                        long frameTime = getFrameDelay();
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        lastFrameTime = now;
                        if ((frameBitmap != null) && (GifDrawable.this.nativeHandle != 0)) {
                            libgif.getInstance().renderFrame(frameBitmap, GifDrawable.this.nativeHandle,
                                    true);
                        }
                        if (frameListener != null) {
                            frameListener.onFrameRendered(frameBitmap);
                        }
                        handler.sendEmptyMessageDelayed(0, frameTime);
                    }
                }
            }
        };

        this.streamType = TYPE_BYTE_ARRAY;

        final int[] params = new int[3];

        SystemClock.elapsedRealtime();
        // Empty input leaves nativeHandle at 0 and frameBitmap null, so draw() does nothing and
        // the intrinsic sizes report -1.
        if (bytes.length == 0) {
            return;
        }

        // openArray fills params with width, height and a transparency flag; a 0 handle means the
        // data could not be opened and the drawable stays empty.
        this.nativeHandle = libgif.getInstance().openArray(bytes, params);
        if (nativeHandle == 0) {
            return;
        }
        hasTransparency = params[2] == 1;

        try {
            Logger.log("mBitmap", "mBitmap width:" + params[0]);
            Logger.log("mBitmap", "mBitmap heigh:" + params[1]);
            // The single reusable frame buffer, sized to the GIF. If allocation throws
            // OutOfMemoryError the handle stays open, but every renderFrame call is skipped
            // because frameBitmap is null.
            frameBitmap = Bitmap.createBitmap(params[0], params[1],
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // frameBitmap stays null when memory runs out
        }
    }

    private static final int TYPE_BYTE_ARRAY = 3840;
    public static final int DRAGONFLY_NORMAL = 1;
    public static final int DRAGONFLY_SCALE = 16;
    static {
        if (Build.VERSION.SDK_INT <= 7) {
            sSupported = false;
        }
        sSupported = true;

        DISABLED_STATE_SET = new int[] { -android.R.attr.state_enabled };
    }

    public void setFastMode(boolean fastMode) {
        if (fastMode) {
            this.drawMode = DRAGONFLY_NORMAL;
        } else {
            this.drawMode = DRAGONFLY_SCALE;
        }
    }

    /**
     * Auto play: frames advance through Drawable scheduling and draw() paints them.
     */
    public void setAutoPlay(boolean useScheduler) {
        this.useScheduler = useScheduler;
    }

    /**
     * Zeroing the handle after freeing it makes later draws and handler ticks skip rendering
     * instead of passing a freed handle.
     */
    private void releaseNative() {
        libgif.getInstance().free(this.nativeHandle);
        this.nativeHandle = 0;
    }

    private static final int TYPE_FILE = 240;
    int normalColor;
    /**
     * Tint applied with SRC_ATOP in the normal (not disabled, not pressed) state.
     * Integer.MAX_VALUE means no tint, which clears the filter and makes the pressed state use
     * pressedColor alone.
     */
    public void setMaskColor(int color) {
        normalColor = color;
    }
    int pressedColor;
    int alpha = 255;

    @Override
    protected boolean onStateChange(int[] state){
        // Restores the alpha last given to setAlpha, undoing the 128 a previous disabled state
        // applied.
        setAlpha(alpha);
        if((state != null) && (state.length > 0) && StateSet.stateSetMatches(DISABLED_STATE_SET, state)){
            this.paint.setAlpha(128);
        }else if((state != null) && (state.length > 0) && StateSet.stateSetMatches(PRESSED_ENABLED_STATE_SET, state)){
            if(pressedColor != 0){
                if(normalColor == Integer.MAX_VALUE){
                    setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
                }else{
                    // Result alpha is 1-(1-an)(1-ap), and each channel is pressed + normal*(1-ap).
                    // For example, both alphas 128 give (1-0.498*0.498)*255 = 191; pressed red 100
                    // over normal red 200 gives 100 + 200*0.498 = 199.
                    setColorFilter(Color.argb((int)((1.0f - ((1.0f - (float)Color.alpha(normalColor) / 255f) * ( 1.0f - (float)Color.alpha(pressedColor) / 255f))) * 255f),
                        (int)((float)Color.red(pressedColor) + (float)Color.red(normalColor) * (1.0f - (float)Color.alpha(pressedColor) / 255f)),
                        (int)((float)Color.green(pressedColor) + (float)Color.green(normalColor) * (1.0f - (float)Color.alpha(pressedColor) / 255f)),
                        (int)((float)Color.blue(pressedColor) + (float)Color.blue(normalColor) * (1.0f - (float)Color.alpha(pressedColor) / 255f))), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }else if(normalColor == Integer.MAX_VALUE){
            clearColorFilter();
        }else{
            setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
        }

        return setState(state);
    }

    @Override
    public boolean isStateful() {
        return true;
    }


    @Override
    public void draw(Canvas canvas) {
        // In handler mode the drawable paints nothing itself; frames reach callers only through
        // the FrameListener.
        if (!this.useScheduler) {
            return;
        }
        if ((this.nativeHandle == 0) || (this.frameBitmap == null)) {
            return;
        }
        // Renders the next frame on every draw, then scales the whole bitmap into destRect.
        if (this.drawMode == DRAGONFLY_SCALE) {
            synchronized (this) {
                if ((this.nativeHandle != 0) && (this.frameBitmap != null)) {
                    libgif.getInstance().renderFrame(this.frameBitmap, this.nativeHandle, true);
                }
            }
            int width = this.destRect.width();
            int height = this.destRect.height();
            Rect src = null;
            Rect dst;
            // Only a rect with both sides 0 means natural size; a 0x50 rect takes the else branch
            // and draws into a destination with no width.
            if ((width == 0) && (height == 0)) {
                src = new Rect(0, 0, this.frameBitmap.getWidth(), this.frameBitmap.getHeight());
                dst = src;
            } else {
                src = new Rect(0, 0, this.frameBitmap.getWidth(), this.frameBitmap.getHeight());
                dst = this.destRect;
            }
            canvas.drawBitmap(this.frameBitmap, src, dst, this.paint);

        } else if (this.drawMode == DRAGONFLY_NORMAL) {
            SystemClock.elapsedRealtime();
            boolean hasUpdate = false;
            synchronized (this) {
                if ((this.nativeHandle != 0) && (this.frameBitmap != null)) {
                    hasUpdate = libgif.getInstance().renderFrame(this.frameBitmap, this.nativeHandle, false);
                }
            }
            if (hasUpdate) {
                int width = this.destRect.width();
                int height = this.destRect.height();
                    if ((width == 0) && (height == 0)) {
                        canvas.drawBitmap(this.frameBitmap, 0, 0, this.paint);
                    } else {
                        Rect rect = new Rect(0, 0, this.frameBitmap.getWidth(), this.frameBitmap.getHeight());
                        canvas.drawBitmap(this.frameBitmap, rect, rect, this.paint);
                    }
            }
            invalidateSelf();
        }
    }

    public void setDisplayRect(Rect destRect){
        this.destRect = destRect;
    }

    /**
     * For a file stream, returns the channel position, or 0 if reading it throws. For any other
     * stream type, including the byte-array type the constructor sets, returns 0.
     */
    private int getCursorJNI() {
        int ret = 0;
        switch (this.streamType) {
            case TYPE_FILE:
                assert inputStream.getChannel().isOpen();
                try {
                    ret = (int) inputStream.getChannel().position();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return ret;

    }

    /**
     * Seeks the file channel and returns true on success; a negative value, a missing or closed
     * stream, an IOException or a non-file stream type all give false.
     */
    private boolean setCursorJNI(int value) {
        if (value < 0)
            return false;

        boolean ret = false;
        switch (this.streamType) {
            case TYPE_FILE:
                if (inputStream != null && inputStream.getChannel().isOpen()) {
                    try {
                        inputStream.getChannel().position(value);
                        ret = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Returns the number of bytes read from the file stream, or -1 at end of stream, on an
     * exception, or when the stream is missing or closed; non-file stream types return 0.
     */
    private int readJNI(int requestLength, byte[] buffer) {
        assert buffer.length==requestLength;
        int ret = -1;
        switch (this.streamType) {
            case TYPE_FILE:
                if (inputStream != null && inputStream.getChannel().isOpen()) {
                    try {
                        int offset = (int) inputStream.getChannel().position();
                        inputStream.getChannel().position(offset);
                        ret = inputStream.read(buffer, 0, requestLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Closes the file stream for file-type drawables, then frees the native decoder, so a drawable
     * that was never recycled still releases its handle when finalized.
     */
    @Override
    protected void finalize()
            throws Throwable {
        switch (this.streamType) {
            case TYPE_FILE:
                if (this.inputStream != null) {
                    this.inputStream.close();
                }
            default:
                break;
        }
        releaseNative();
        super.finalize();
    }

    // --------------------------------------------------------------------------------------------
    // overrides
    // --------------------------------------------------------------------------------------------

    @Override
    public int getIntrinsicHeight() {
        // -1 reports that there is no intrinsic size while no frame bitmap exists.
        return this.frameBitmap != null ? this.frameBitmap.getHeight() : -1;
    }


    @Override
    public int getIntrinsicWidth() {
        return this.frameBitmap != null ? this.frameBitmap.getWidth() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored so onStateChange can restore it after the disabled state's 128.
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
    }


    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return hasTransparency ? PixelFormat.TRANSPARENT : PixelFormat.OPAQUE;
    }

    /**
     * Scheduler-mode tick: reschedules itself one frame delay ahead on the uptime clock, which
     * scheduleSelf expects, and invalidates so draw() renders and paints the next frame.
     */
    final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            long frameTime = getFrameDelay();
            long now = AnimationUtils.currentAnimationTimeMillis();
            lastFrameTime = now;
            scheduleSelf(frameUpdater, SystemClock.uptimeMillis() + frameTime);
            invalidateSelf();
        }
    };

    /**
     * A call while already running is ignored. In scheduler mode the first tick is set one frame
     * delay ahead and invalidateSelf paints a frame now; in handler mode message 0 starts the
     * render loop immediately.
     */
    public synchronized void start() {
        if (isRunning())
            return;
        this.running = true;
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        if(this.useScheduler) {
            long nextFrameTime = getFrameDelay();
            scheduleSelf(frameUpdater, SystemClock.uptimeMillis() + nextFrameTime);
            invalidateSelf();
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes pending work for the current mode (both handler message kinds in handler mode) and
     * clears running so start() can run again.
     */
    public synchronized void stop() {
        if (!isRunning())
            return;
        if(this.useScheduler){
            unscheduleSelf(frameUpdater);
        }else{
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        this.running = false;
    }

    /**
     * Frees the native decoder under the drawable's lock; afterwards the render paths skip, while
     * the bitmap and the running flag are left as they are.
     */
    public synchronized void recycle() {
        releaseNative();
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     *
     * @return, IN ms.
     */
    public synchronized long getFrameDelay() {
        // Asked again on every tick rather than cached, so each wait follows what the decoder
        // reports at that moment.
        return libgif.getInstance().getDurtion(nativeHandle);
    }
}
