/*
 * Draws a bitmap stretched to fill the view and rotated about its center, and animates that
 * rotation while spinning is true by redrawing itself about every 20 ms.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.widget.compat.ViewRefresher;

public class CirclePictureView extends View {
    Bitmap bitmap;
    float rotation = 0;
    Rect drawRect = new Rect();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean spinning = false;

    public CirclePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The redraw goes through ViewRefresher; a null bitmap makes onDraw draw nothing.
        ViewRefresher.postInvalidate(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The target rectangle always covers the whole view, so the bitmap is scaled to the view's
        // size without keeping its aspect ratio.
        drawRect.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null) {
            return;
        }

        if (rotation != 0) {
            canvas.save();
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(this.bitmap, null, drawRect, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(this.bitmap, null, drawRect, paint);
        }

        if (spinning) {
            // Adds 0.3 degrees per frame; at one frame per 20 ms that is 15 degrees a second, a
            // full turn in 24 seconds.
            rotation += 0.3;
            if (rotation > 360) {
                // Wraps past a full turn, for example 360.2 becomes about 0.2.
                rotation %= 360;
            }
        }
        
        if (spinning) {
            // Each draw schedules the next, so the animation lasts only as long as spinning stays
            // true.
            super.postInvalidateDelayed(20);
        }
    }
}
