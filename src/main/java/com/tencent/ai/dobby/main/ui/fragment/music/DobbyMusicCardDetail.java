/*
 * Draws a progress bar along the bottom edge of this layout, on top of its children. Its width
 * follows a progress value from 0 to 100, and its height comes from the music_card_progress_height
 * dimension.
 */
package com.tencent.ai.dobby.main.ui.fragment.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.utils.BitmapUtils;

/**
 * 音乐播放卡片中的进度条
 * 
 */
public class DobbyMusicCardDetail extends LinearLayout
{

    float progress;
    Paint paint;
    Rect bounds;
    private int barHeight;

    public DobbyMusicCardDetail(Context context)
    {
        super(context);
        init(context);
    }

    public DobbyMusicCardDetail(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        paint = new Paint();
        paint.setColor(0xff333333);
        bounds = new Rect();
        this.barHeight = BitmapUtils.getDimensionPixelSize(context, R.dimen.music_card_progress_height);
    }

    /**
     * Clamps the value to 0 to 100 and requests a redraw with postInvalidate, which may be called
     * off the UI thread.
     */
    public void setProgress(float progress)
    {
        this.progress = progress;
        if (this.progress < 0)
        {
            this.progress = 0;
        }
        else if (this.progress > 100)
        {
            this.progress = 100;
        }
        postInvalidate();
    }

    /**
     * Changes only the paint; the new color appears on the next redraw.
     */
    public void setProgressColor(int color)
    {
        paint.setColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // The bar spans from the left edge to width times progress over 100, e.g. a 400 px wide
        // view at 25 gives a 100 px bar.
        bounds.set(0, getHeight() - barHeight, (int) (getWidth() * progress / 100.0f), getHeight());
        canvas.drawRect(bounds, paint);
    }

}
