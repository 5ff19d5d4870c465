/*
 * Seek bar drawn by hand: a track across the padded width, a filled part from the left padding to
 * the thumb centre, and a white thumb circle over a translucent halo. updateThumb maps progress
 * and max to thumbLeft. A drag moves thumbLeft by each finger delta and maps the centre back to
 * progress, and the listener gets the fraction on release. While dragging, neither
 * setProgressAndMax nor drawing recompute the thumb, so outside updates don't fight the finger.
 */
package com.tencent.ai.dobby.main.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;

public class DobbySeekBar extends View
{
	private Drawable bgDrawable;
	private Drawable fgDrawable;
	private int progress;
	private int max;
	protected float scale = 2.0f;

    protected int lastX;
    protected int lastY;

	protected float thumbLeft;
	protected float thumbCenter;
	protected float dragOffset = 0;
	protected int thumbWidth;
	protected int thumbHeight;
    protected int thumbPressedWidth;
    protected int thumbPressedHeight;
    protected int progressHeight;

	/**
	 * -1 while no gesture is tracked, otherwise the last action, which lets moves and the release
	 * be handled even outside the hit area.
	 */
	public int touchAction = -1;
	protected boolean vertical = false;

	protected boolean dragging = false;    
	protected int padding;

	private Paint thumbPaint;
    private Paint thumbHaloPaint;
    private SeekBarListener listener = null;
    private Rect trackBounds = null;
	
	public DobbySeekBar(Context context) {
		super(context);

        initResources();
	}
	
	/**
	 * Each constructor loads drawables, sizes and paints.
	 */
	public DobbySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

        initResources();
	}

    public DobbySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources();
    }

	private void initResources() {
		this.bgDrawable = ResourceUtils.getDrawable(R.drawable.music_play_seek_color_bg);
		this.fgDrawable = ResourceUtils.getDrawable(R.drawable.music_play_seek_color_fg);
		
        //浮标尺寸
		this.thumbWidth = ResourceUtils.getDimenPixel(R.dimen.music_play_seek_thumb_size);
		this.thumbHeight = ResourceUtils.getDimenPixel(R.dimen.music_play_seek_thumb_size);
        this.thumbPressedWidth = ResourceUtils.getDimenPixel(R.dimen.music_play_seek_thumb_pressed_size);
        this.thumbPressedHeight = ResourceUtils.getDimenPixel(R.dimen.music_play_seek_thumb_pressed_size);

        this.progressHeight = ResourceUtils.getDimenPixel(R.dimen.dp_3);
		this.padding = ResourceUtils.getDimenPixel(R.dimen.padding);
		// The view has no width yet, so the thumb position computed here is redone in
		// dispatchDraw.
		setProgressAndMax(1, 100);

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);

		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(Color.WHITE);

        thumbHaloPaint = new Paint();
        thumbHaloPaint.setAntiAlias(true);

        thumbHaloPaint.setStyle(Paint.Style.FILL);
        thumbHaloPaint.setColor(0x7fffffff);
	}

	public void setProgressHight(int progressHeight) {
		this.progressHeight = progressHeight;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		// Recomputed from progress on every draw except during a drag, where the finger position
		// in thumbLeft wins. The full track uses fgDrawable, the filled part bgDrawable up to
		// thumbCenter.
		if (!dragging) {
			updateThumb();
		}

		if (fgDrawable != null)
		{
			// 绘制背景
			trackBounds = new Rect(padding, (getHeight() - progressHeight)/2,
					getWidth() - padding, (getHeight() + progressHeight)/2);
			fgDrawable.setBounds(trackBounds);
			fgDrawable.draw(canvas);
		}

        if (bgDrawable != null) {
            //绘制进度条
            Rect progressBounds = new Rect(padding, (getHeight() - progressHeight)/2,
                    (int) thumbCenter, (getHeight() + progressHeight)/2);
            bgDrawable.setBounds(progressBounds);
            bgDrawable.draw(canvas);
        }

        //绘制滑标外环
        canvas.drawCircle(thumbLeft + thumbWidth / 2, getHeight() / 2, thumbPressedHeight / 2, thumbHaloPaint);

		//绘制滑标
		canvas.drawCircle(thumbLeft + thumbWidth / 2, getHeight() / 2, thumbHeight / 2, thumbPaint);

	}

	/**
	 * Accepts any point in the view's height whose x lies between half a thumb width before the
	 * track start and half a thumb width past its end.
	 */
	public boolean hitTestThumb(int x, int y, int width, int height) {
		boolean inX = true;
		boolean inY = true;
		
			inX = (x >= (padding - thumbWidth / 2))
				&& (x < (width - padding + thumbWidth / 2));
			inY = (y >= 0 && y < height);

		return inX && inY;
	}
	
	protected void clampThumbPosition() {
		if (thumbLeft < (padding - thumbWidth / 2))
		{
			thumbLeft = padding - thumbWidth / 2;
		}
		else if (thumbLeft > (getWidth()-padding - thumbWidth / 2))
		{
			thumbLeft = getWidth() - padding - thumbWidth / 2;
		}
		
		if (thumbLeft < 0)
		{
			thumbLeft = 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;

		// Parent coordinates, so dragOffset is the move since the previous event; lastX is stale
		// on a down, but the down branch ignores dragOffset.
		int xll = (int)event.getX() + getLeft();
		int Yll = (int)event.getY() + getTop();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// Reduces to: a gesture is already tracked, or this is a down inside the hit area.
		// Anything else returns false so the parent can take it.
		if (isEnabled() && (hitTestThumb(x, y, getWidth(), getHeight()) || (touchAction != -1))
				&& (!hitTestThumb(x, y, getWidth(), getHeight()) || (touchAction != -1) || (event.getAction() == MotionEvent.ACTION_DOWN))) {
			scale = computeScale(Yll);
			dragOffset = (xll - lastX)  / scale;
            lastX = xll;
            lastY = Yll;
			touchAction = event.getAction();
			
			switch (touchAction) {
				case MotionEvent.ACTION_DOWN:
					handleTouchAction(x, y, touchAction);
					break;
	
				case MotionEvent.ACTION_MOVE:
					handleTouchAction(x, y, touchAction);
					break;
	
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					handleTouchAction(x, y, touchAction);
					dragging = false;
					touchAction = -1;
					dragOffset = 0;
					scale = 1;
					break;
	
				default:
					consumed = super.onTouchEvent(event);
			}
        } else {
            consumed = false;
        }

		return consumed;
	}

	/**
	 * 1 unless vertical is set; then finger movement is divided by a factor that grows with
	 * vertical distance from the centre.
	 */
	private float computeScale(int Y)   
	{
		float value = 1f;
		
		if (vertical)
		{
			value = 1 + Math.abs(Y - this.getTop() - getHeight() / 2)
				/ (getHeight() / 2);
		}

		return value;
	}
	
	/**
	 * Only the first listener is kept; later calls return false.
	 */
	public boolean setSeekBarListener(SeekBarListener listener) {
		if (this.listener == null)
		{
			this.listener = listener;
			return true;
		}		
		else
		{
			return false;
		}
	}
	
	public int getMax() {
		return max;
	}

	public void setProgressAndMax(int progress, int max) {

		if (!dragging)
		{
			this.progress = progress;
			this.max = max;
			updateThumb();
			invalidate();
		}
	}
	
	/**
	 * Example: width 500, padding 20, thumbWidth 30, progress 25 of 100 give deltaW 460, thumbLeft
	 * 115 + 20 - 15 = 120 and centre 135. A max of zero or less puts the thumb at the track start.
	 */
	private void updateThumb() {
		int deltaW = getWidth() - 2 * padding;

		if (max > 0) {
			thumbLeft = ((deltaW * progress) / max) + padding - thumbWidth / 2;
		} else {
			thumbLeft = padding - thumbWidth / 2;
		}		
		
		clampThumbPosition();
		
		thumbCenter = thumbLeft + (thumbWidth / 2);
	}
	
	public int getProgress() {
		return progress;
	}

	public void handleTouchAction(int x, int y, int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			boolean xTouched;
			boolean yTouched;

            if (!dragging) {
                // hit test X
                //允许有更大的误差
                xTouched = (thumbCenter - thumbWidth * 3 / 2 < x && x < thumbCenter + thumbWidth * 3 / 2);
                // hit test Y
                yTouched = (y > 0 && y < getHeight());

                if (xTouched && yTouched)
                {
                    dragging = true;
                    if (listener != null) {
                        listener.onDragStart(this);
                    }
                }
            }

		} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			if (dragging) {
				if ((thumbLeft + dragOffset) > (getWidth() - padding) && x < (getWidth()-padding+thumbWidth/2)) {
					thumbLeft = getWidth() - padding - thumbWidth / 2;

				} else if ((thumbLeft + dragOffset) < (padding - thumbWidth / 2)) {
					thumbLeft = padding - thumbWidth / 2;

				} else {
					thumbLeft += dragOffset;
				}
				clampThumbPosition();				
				
				thumbCenter = thumbLeft + (thumbWidth / 2);
				invalidate();

                //触点坐标映射到进度条
                int deltaW = getWidth() - 2 * padding;
                // Centre 135 gives 115 / 460 = 0.25, so progress 25 of 100.
                float fProgress = (thumbCenter - padding) / deltaW;

                progress = Math.round(getMax() * fProgress);

				if (action == MotionEvent.ACTION_UP) {
					dragging = false;

                    if (listener != null) {
						listener.onProgressChanged(fProgress);
					}
				}
			}
		}
	}

	public interface SeekBarListener {
		void onDragStart(DobbySeekBar seekBar);
		void onProgressChanged(float percent);
	}

}
