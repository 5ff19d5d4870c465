/*
 * Draws a round play/progress control whose look depends on a status code and a 0–100 progress
 * value set from outside through setStatus and setProgress, each of which stores the value and
 * requests a redraw. The paints, rectangles, bitmaps and padding are static, so every instance
 * shares them. initPaints creates them only on the first construction, and onLayout replaces the
 * shared arc shader whenever any instance's bounds change. onDraw then picks a bitmap and ring by
 * status and, only for status 3 with positive progress, sweeps a gradient arc clockwise from the
 * top.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.dobby.widget.compat.ViewRefresher;

public class CustomProgressView extends View{
    /**
     * Shared by all instances and built once in initPaints, using the strokeWidth of the first
     * instance constructed.
     */
    private static Paint  circlePaint;
    private static Paint  arcPaint;
    private static Bitmap idleBitmap;
    private static Bitmap activeBitmap;
    /**
     * Read once when the class is first loaded, from the application instance rather than a view
     * context, so the application must already exist by then; all instances use the same inset.
     */
    private static int    padding = MediaNavigator.getPixelSize(VoiceApplication.getInstance(), R.dimen.music_list_play_icon_padding);
    /**
     * Percent of a full turn, 0 to 100; onDraw converts it to degrees.
     */
    float progress = 0;

    /**
     * Stroke width in pixels for both paints, and also how far the ring and the arc are inset from
     * the view edge.
     */
    int   strokeWidth = 4;
    /**
     * Stays -1 until setStatus is called, and onDraw treats -1 like the idle codes 4 to 7.
     */
    int   status      = -1;
    private static Rect  drawRect;
    private static RectF arcRect;

    public CustomProgressView(Context context){
        this(context, null);
    }

    /**
     * defStyleAttr is dropped; construction goes through the two-argument form so that initPaints
     * still runs.
     */
    public CustomProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        this(context, attrs);
    }

    public CustomProgressView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaints();
    }

    public void setStatus(int status){
        this.status = status;
        ViewRefresher.postInvalidate(this);
    }

    public void initPaints(){
        if (idleBitmap == null){
        }
        if (circlePaint == null){
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(0xFFD8D8D8);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(strokeWidth);
        }
        if (arcPaint == null){
            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(strokeWidth);
        }
        if (drawRect == null){
            drawRect = new Rect();
        }
        if (arcRect == null){
            arcRect = new RectF();
        }
    }

    public void setProgress(float progress){
        this.progress = progress;
        ViewRefresher.postInvalidate(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        if (changed){
            // The gradient is centered on this view's middle, for example (50, 50) for a 100 by
            // 100 view.
            int p = getWidth() / 2;
            int p2 = getHeight() / 2;
            SweepGradient mSweepGradient = new SweepGradient(p, p2, new int[]{
                    0xFF349CF3
                    , 0xFF0A52ED
            }, null);
            Matrix mSweepGradientMatrix = new Matrix();
            //把渐变色起点旋转到正上方（-90度）
            mSweepGradientMatrix.setRotate(-90, p, p2);
            mSweepGradient.setLocalMatrix(mSweepGradientMatrix);
            arcPaint.setShader(mSweepGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Bitmaps are scaled into the view bounds shrunk by padding on every side.
        drawRect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        switch (status){
            case 1:
            case 2:
            case 3:{
                if (activeBitmap != null) {
                    canvas.drawBitmap(activeBitmap, null, drawRect, null);
                }
                this.setEnabled(true);
                drawRect.set(0,0,getWidth(), getHeight());
                // The radius keeps the stroke inside the view: a width of 100 and a stroke of 4
                // give center 50 and radius 46, so the ring spans 4 to 96.
                int radius = getWidth() / 2 - strokeWidth;
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);
                break;
            }
            case -1:
            case 4:
            case 5:
            case 6:
            case 7:{
                if (idleBitmap != null){
                    canvas.drawBitmap(idleBitmap, null, drawRect, null);
                }
                this.setEnabled(true);
                break;
            }
            default:{
                if (idleBitmap != null){
                    canvas.drawBitmap(idleBitmap, null, drawRect, null);
                }
                setEnabled(true);
                break;
            }
        }
        // The sweep is progress as a share of 360 degrees, starting at -90 (straight up). Progress
        // 25 gives a 90 degree sweep ending at the right side. The oval running from strokeWidth
        // to size minus strokeWidth puts the arc on the same 4 to 96 track as the ring.
        if ((progress > 0) && (status == 3)){
            arcRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            canvas.drawArc(arcRect, -90, 360.f * (progress / 100.f), false, arcPaint);
        }
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
    }

}
