/*
 * Toggle switch drawn from two bitmaps, one for on and one for off, painted at the view's top-left
 * corner. A touch-down inside the current bitmap's width flips the checked state, tells the
 * listener and redraws. The view starts checked and clickable.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ai.dobby.R;

public class SwitchView extends View implements View.OnTouchListener {

    public interface OnSwitchListener{
        void onSwitchChanged(final boolean state);
    }

    private OnSwitchListener listener;

    private boolean checked = true;
    private boolean clickable = true;
    private Bitmap onBitmap;
    private Bitmap offBitmap;

    public SwitchView(final Context context) {
        super(context);
        loadBitmaps();
    }

    public SwitchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public SwitchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    public void setSwitchClickable(final boolean clickable) {
        this.clickable = clickable;
    }

    public void setListener(final OnSwitchListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(final boolean bChecked) {
        checked = bChecked;
    }

    /**
     * Besides decoding both bitmaps, this registers the view as its own touch listener, so each
     * constructor depends on calling it.
     */
    public void loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.train_subway_switch_on);
        offBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.train_subway_switch_off);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Matrix matrix = new Matrix();
        final Paint paint = new Paint();

        if (!checked) {
            canvas.drawBitmap(offBitmap,  matrix, paint);
        } else {
            canvas.drawBitmap(onBitmap, matrix, paint);
        }

    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Every event is consumed even when the switch is not clickable. Only ACTION_DOWN toggles,
        // so a move or release never changes the state.
        if (clickable == true) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the x coordinate is checked against the bitmap width. The listener must
                    // be set before a toggle happens because it is called unconditionally.
                    if (!checked && event.getX() <= offBitmap.getWidth() && event.getX() >= 0) {
                        // on
                        checked = true;
                        listener.onSwitchChanged(checked);
                        invalidate();
                    } else if (checked && event.getX() <= onBitmap.getWidth() && event.getX() >= 0) {
                        // off
                        checked = false;
                        listener.onSwitchChanged(checked);
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
