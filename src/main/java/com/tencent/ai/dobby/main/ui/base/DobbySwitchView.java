/*
 * On/off toggle that draws one of two bitmaps unscaled at the top-left corner and flips its state
 * on a touch down. A down flips the state only while clickable is set, a listener is attached and
 * x lies within the current bitmap's width; the listener then gets the new state and the view is
 * redrawn.
 */
package com.tencent.ai.dobby.main.ui.base;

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

/**
 * des: 自定义开关控件
 */
public class DobbySwitchView extends View implements View.OnTouchListener {

    private Bitmap onBitmap;//开的图片
    private Bitmap offBitmap;//关的图片

    private boolean switchFlag = true;//开关状态标识
    private SwitchListener listener;//开关监听事件
    private boolean clickable = true;

    public DobbySwitchView(Context context) {
        super(context);
        loadBitmaps();
    }

    public DobbySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    public DobbySwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps();
    }

    public void setSwitchClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnSwitchChangedListener(SwitchListener listener) {
        this.listener = listener;
    }

    public boolean getSwitchFlag() {
        return switchFlag;
    }

    /**
     * Changes the state without calling the listener or requesting a redraw.
     */
    public void setSwitchFlag(boolean switchFlag) {
        this.switchFlag = switchFlag;
    }

    public void loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.train_subway_switch_on);
        offBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.train_subway_switch_off);
        // The view listens to its own touches; since onTouch returns true, onTouchEvent is never
        // reached and click listeners don't fire.
        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the layout params only; the bitmaps play no part in measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        if(switchFlag){
            canvas.drawBitmap(onBitmap, matrix, paint);
        }else{
            canvas.drawBitmap(offBitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(clickable){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(!switchFlag){
                        // Only x is checked against the bitmap width; y is not tested.
                        if(event.getX() <= offBitmap.getWidth() && event.getX() >= 0){
                            if(listener != null){
                                switchFlag = true;
                                listener.onSwitchChanged(switchFlag);
                                invalidate();
                            }
                        }
                    }else{
                        if(event.getX() <= onBitmap.getWidth() && event.getX() >= 0){
                            if(listener != null){
                                switchFlag = false;
                                listener.onSwitchChanged(switchFlag);
                                invalidate();
                            }
                        }
                    }
                    break;
            }
        }
        // Every event is consumed, even when the switch is not clickable.
        return true;
    }

    public interface SwitchListener{
        void onSwitchChanged(boolean switchFlag);
    }

}
