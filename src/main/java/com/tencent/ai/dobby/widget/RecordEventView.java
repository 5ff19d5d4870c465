/*
 * Turns press gestures on an image into record events: a short tap reports a click on release,
 * while a long press reports a start and then an end on release. ACTION_DOWN resets the state, and
 * the framework's long-press detection, driven by super.onTouchEvent, calls onLongClick.
 * onLongClick schedules a timeout on a main-looper handler that exists only while the view is
 * attached. If the timeout fires before release, the gesture is marked invalid and the later
 * release reports nothing.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.qlauncher.widget.DelayedMessageHandler;

public class RecordEventView extends ImageView implements Handler.Callback, View.OnLongClickListener{
    private RecordEventCallback eventCallback;
    /**
     * Set on long press or through setIsLongClick; on release it decides whether the end-long or
     * the click callback fires.
     */
    private boolean longClicked;
    /**
     * Cleared by the timeout message and reset to true on each ACTION_DOWN; a release while it is
     * false reports nothing.
     */
    private boolean validEvent = true;
    private DelayedMessageHandler timer = null;
    public RecordEventView(Context context) {
        this(context,null);
    }
    public void setIsLongClick(boolean longClick){
        longClicked = longClick;
    }
    public RecordEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    public RecordEventView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created here and dropped on detach, so onLongClick and the release branch must only run
        // while the view is attached.
        timer = new DelayedMessageHandler(Looper.getMainLooper(),this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.removeCallbacksAndMessages(null);  // 清空所有消息
        timer = null;
    }

    @Override
    public boolean onLongClick(View v) {
        Logger.debug("RecordEventView","onLongClick()...");
        longClicked = true;
        if(eventCallback != null){
            eventCallback.onStartLongEvent();
        }
        timer.removeMessages(TimerMsg.VALID_EVENT_TIMEOUT);
        // Removing first keeps a single pending timeout; with the 10000 ms delay, a press held
        // past ten seconds is cut off by handleMessage.
        timer.sendEmptyMessageDelayed(TimerMsg.VALID_EVENT_TIMEOUT, TimerMsg.VALID_EVENT_TIMEOUT_DELAY);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("RecordEventView","onTouch()... action = " + event.getAction() + ", mIsLongClicked ="
                + longClicked + ",mIsValidEvent = " + validEvent);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longClicked = false;
                validEvent = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(validEvent && eventCallback != null){
                    // A release in time cancels the timeout, so it cannot fire after the gesture
                    // or mark the next one invalid.
                    timer.removeMessages(TimerMsg.VALID_EVENT_TIMEOUT);
                    if(longClicked){
                        eventCallback.onEndLongEvent();
                    } else {
                        eventCallback.onStartClickEvent();
                    }
                }
                break;
            default:
                break;
        }
        // Passing every event on keeps the built-in long-press and click detection that calls
        // onLongClick.
        return super.onTouchEvent(event);
    }
    public void setEventCallback(RecordEventCallback callback){
        eventCallback = callback;
    }
    public interface RecordEventCallback{
        void onEndLongEvent();
        void onStartLongEvent();
        void onStartClickEvent();
        void onTimeOutEvent();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TimerMsg.VALID_EVENT_TIMEOUT:
                // Ends this gesture: the release branch checks this flag, so neither an end nor a
                // click is reported afterwards.
                validEvent = false;
                if(eventCallback != null){
                    eventCallback.onTimeOutEvent();
                }
                break;
            default:
                break;
        }
        return false;
    }
    private static class TimerMsg {
        public static final int VALID_EVENT_TIMEOUT = 2;
        // The speech SDK's default record timeout (SpeechConfig silenceTimeout).
        public static final long VALID_EVENT_TIMEOUT_DELAY = 10000;
    }
}
