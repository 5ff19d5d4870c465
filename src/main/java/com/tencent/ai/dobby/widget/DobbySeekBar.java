/*
 * Draws a horizontal seek bar on the canvas. It has a track inset by horizontalPadding, a filled
 * part up to the thumb, and two circles for the thumb. When no drag is active, progress and max
 * set the thumb position through updateThumbPosition. During a drag, onTouchEvent turns finger
 * movement into touchOffsetX, and onTouchDrag moves thumbLeft by that amount and writes progress
 * back from the thumb's position. The dragging flag switches between these two directions, and
 * OnSeekListener hears when each drag starts and when it ends, the end with a fraction from 0 to
 * 1.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;

public class DobbySeekBar extends View {

    /**
     * Left edge of the thumb in view pixels; the centre is this plus half of thumbWidth and is
     * cached in thumbCenterX.
     */
    protected float thumbLeft;
    protected int thumbWidth;
    protected int thumbHeight;
    protected int pressedWidth;
    protected int pressedHeight;
    protected int horizontalPadding;
    protected int progressHeight;
    protected float thumbCenterX;
    /**
     * Divisor applied to finger movement; calcTouchScale recomputes it on every handled event, and
     * it is reset to 1 when a gesture ends.
     */
    protected float touchScale = 2;
    protected float touchOffsetX = 0;
    /**
     * Finger position from the previous handled event, in parent coordinates, used to derive
     * touchOffsetX.
     */
    protected int lastTouchX, lastTouchY;
    /**
     * Action of the gesture in progress, or -1 when there is none; while it is not -1, events
     * outside the view are still handled.
     */
    public int activeAction = -1;
    protected boolean nonlinearScale = false;
    private int max;
    private int progress;
    protected boolean dragging = false;
    private OnSeekListener seekListener = null;
    private Rect progressRect = null;
    private Drawable progressBgDrawable;
    private Drawable progressFgDrawable;
    private Paint thumbPaint;
    private Paint pressedPaint;


    public interface OnSeekListener {

        void onDragStart(DobbySeekBar seekBar);

        void onDragEnd(float percent);

    }

    public DobbySeekBar(Context context) {
        super(context);
        initResources();
    }

    public DobbySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public DobbySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        progressBgDrawable = ResourceUtils.getDrawable(R.drawable.music_play_seek_color_bg);
        progressFgDrawable = ResourceUtils.getDrawable(R.drawable.music_play_seek_color_fg);
        thumbWidth = ResourceUtils.getDimensionSize(R.dimen.music_play_seek_thumb_size);
        thumbHeight = ResourceUtils.getDimensionSize(R.dimen.music_play_seek_thumb_size);
        pressedWidth = ResourceUtils.getDimensionSize(R.dimen.music_play_seek_thumb_pressed_size);
        pressedHeight = ResourceUtils.getDimensionSize(R.dimen.music_play_seek_thumb_pressed_size);
        progressHeight = ResourceUtils.getDimensionSize(R.dimen.dp_3);
        horizontalPadding = ResourceUtils.getDimensionSize(R.dimen.dp_12);

        // The width is still 0 at this point, so dispatchDraw replaces the thumb position computed
        // here once the view is laid out.
        setProgressRange(1, 100);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(0xffffffff);

        pressedPaint = new Paint();
        pressedPaint.setAntiAlias(true);
        pressedPaint.setStyle(Paint.Style.FILL);
        pressedPaint.setColor(0x7fffffff);
    }

    public void setProgressHight(int height) {
        this.progressHeight = height;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The thumb is rebuilt from progress only when no drag is active, so during a drag it
        // stays under the finger.
        if (!dragging) {
            updateThumbPosition();
        }
        if (progressFgDrawable != null) {
            // progressFgDrawable spans the whole track, centred vertically with height
            // progressHeight.
            progressRect = new Rect(horizontalPadding, (getHeight() - progressHeight) / 2, getWidth() - horizontalPadding, (getHeight() + progressHeight) / 2);
            progressFgDrawable.setBounds(progressRect);
            progressFgDrawable.draw(canvas);
        }
        if (progressBgDrawable != null) {
            // progressBgDrawable is drawn on top of it, from the left end of the track to the
            // thumb centre.
            Rect barRect = new Rect(horizontalPadding, (getHeight() - progressHeight) / 2, (int) thumbCenterX, (getHeight() + progressHeight) / 2);
            progressBgDrawable.setBounds(barRect);
            progressBgDrawable.draw(canvas);
        }
        // The larger translucent circle is drawn first so the opaque thumb lies over it; both are
        // centred on the thumb centre and the view's vertical middle.
        canvas.drawCircle(thumbLeft + thumbWidth / 2, getHeight() / 2, pressedHeight / 2, pressedPaint);
        canvas.drawCircle(thumbLeft + thumbWidth / 2, getHeight() / 2, thumbHeight / 2, thumbPaint);
    }

    public boolean isTouchInside(int x, int y, int w, int h) {
        // The horizontal bounds reach half a thumb past each end of the track, so a thumb sitting
        // at either end can still be grabbed.
        return x >= horizontalPadding - thumbWidth / 2 && x < w - horizontalPadding + thumbWidth / 2 && y >= 0 && y < h;
    }

    protected void clampThumb() {
        // Keeps the thumb centre on the track: for example, padding 12 and thumbWidth 20 allow
        // thumbLeft from 2 up to the width minus 22.
        if (thumbLeft < horizontalPadding - thumbWidth / 2) {
            thumbLeft = horizontalPadding - thumbWidth / 2;
        } else if (thumbLeft > getWidth() - horizontalPadding - thumbWidth / 2) {
            thumbLeft = getWidth() - horizontalPadding - thumbWidth / 2;
        }
        // When the padding is less than half the thumb, the lower bound is negative; this step
        // keeps the thumb's left edge inside the view.
        if (thumbLeft < 0) {
            thumbLeft = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = true;
        // Parent-relative coordinates feed the movement deltas, and view-relative ones feed the
        // hit tests.
        int absX = (int) event.getX() + getLeft();
        int absY = (int) event.getY() + getTop();
        int relX = (int) event.getX();
        int relY = (int) event.getY();

        if (isEnabled()) {

            if (isTouchInside(relX, relY, getWidth(), getHeight()) || activeAction != -1) {

                // A move or up inside the view with no gesture started here is not consumed; only
                // a DOWN can begin a gesture.
                if (isTouchInside(relX, relY, getWidth(), getHeight()) && activeAction == -1 && event.getAction() != MotionEvent.ACTION_DOWN) {
                    ret = false;
                } else {

                    touchScale = calcTouchScale(absY);
                    // Movement since the last event, divided by touchScale; for example, 30 px
                    // with a scale of 2 moves the thumb 15 px.
                    touchOffsetX = (absX - lastTouchX) / (touchScale);
                    lastTouchX = absX;
                    lastTouchY = absY;
                    activeAction = event.getAction();

                    switch (activeAction) {

                        case MotionEvent.ACTION_DOWN:
                            onTouchDrag(relX, relY, event.getAction());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            onTouchDrag(relX, relY, event.getAction());
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onTouchDrag(relX, relY, event.getAction());
                            // Clearing these ends the gesture, so later events outside the view
                            // are ignored again.
                            activeAction = -1;
                            touchOffsetX = 0;
                            touchScale = 1;
                            break;

                        default:
                            ret = super.onTouchEvent(event);
                            break;
                    }
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * With nonlinearScale set, the scale grows with the finger's vertical distance from the view's
     * middle, using integer division: with height 40, a finger 30 px away gives 1 + 30/20 = 2,
     * while 15 px away gives 1 + 0 = 1.
     */
    private float calcTouchScale(int offsetY) {
        if (nonlinearScale) {
            return 1.0f + Math.abs(offsetY - getTop() - getHeight() / 2) / (getHeight() / 2);
        } else {
            return 1.0f;
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgressRange(int _value, int _max) {
        // Ignored during a drag, so updates from outside do not move the thumb under the finger.
        if (!dragging) {
            progress = _value;
            max = _max;
            updateThumbPosition();
            invalidate();
        }
    }

    private void updateThumbPosition() {

        int w = getWidth() - horizontalPadding * 2;
        if (max > 0) {
            // Uses integer maths: width 224, padding 12, thumbWidth 20, progress 25 and max 100
            // give a 200 px track, 200*25/100 = 50, thumbLeft 52 and centre 62.
            thumbLeft = (w * progress) / max + horizontalPadding - thumbWidth / 2;
        } else {
            // A max of 0 or less puts the thumb at the start and avoids dividing by zero.
            thumbLeft = horizontalPadding - thumbWidth / 2;
        }
        clampThumb();
        thumbCenterX = thumbLeft + thumbWidth / 2;
    }

    public int getProgress() {
        return progress;
    }

    public void onTouchDrag(int x, int y, int action) {

        if (action == MotionEvent.ACTION_DOWN) {
            if (!dragging) {
                // A DOWN starts a drag only near the thumb, within 1.5 thumb widths of its centre;
                // for a 20 px thumb that is ±30 px.
                boolean insideX = x > (thumbCenterX - thumbWidth * 3 / 2) && x < (thumbCenterX + thumbWidth * 3 / 2);
                boolean insideY = y > 0 && y < getHeight();

                if (insideX && insideY) {
                    dragging = true;
                    if (seekListener != null) {
                        seekListener.onDragStart(this);
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                // Pins the thumb to the right end when the offset would push its left edge past
                // the end of the track while the finger is still within half a thumb of it; the
                // left end is pinned the same way.
                if (thumbLeft + touchOffsetX > getWidth() - horizontalPadding && x < getWidth() - horizontalPadding + thumbWidth / 2) {
                    thumbLeft = getWidth() - horizontalPadding - thumbWidth / 2;
                } else if (thumbLeft + touchOffsetX < horizontalPadding - thumbWidth / 2) {
                    thumbLeft = horizontalPadding - thumbWidth / 2;
                } else {
                    thumbLeft += touchOffsetX;
                }
                clampThumb();
                thumbCenterX = thumbLeft + thumbWidth / 2;
                invalidate();
                int w = getWidth() - horizontalPadding * 2;
                // Progress is read back from the thumb centre: a centre of 112 on a 200 px track
                // with padding 12 gives 0.5, which makes progress 50 when max is 100.
                float percent = (thumbCenterX - horizontalPadding) / w;
                progress = Math.round(getMax() * percent);
                // UP and CANCEL apply the last movement first, then end the drag and report the
                // final fraction.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    if (seekListener != null) {
                        seekListener.onDragEnd(percent);
                    }
                }
            }
        }
    }
}
