/*
 * Animates a simulated progress value from 0 to 100 through numbered states for a ProgressBarView,
 * which reads the getters when invalidated. Each frame on the main looper moves position by
 * elapsed milliseconds times velocity, converts it to pixels with totalLength, advances a separate
 * buffer value, then reschedules message 100 after refreshInterval ms while state is not 6.
 * Reaching 100, or fading alpha to 0 in state 5, calls restart, which sets state 6 to halt the
 * loop, and then fires the callback.
 */
package com.tencent.ai.dobby.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ai.dobby.callback.TriggerListener;

public final class ProgressBarAnimator implements Handler.Callback {
    /**
     * Static, so the frame delay in milliseconds is shared by every instance; 20 gives about 50
     * frames a second.
     */
    public static int refreshInterval = 20;
    private ProgressBarView progressView;
    /**
     * State 0 runs to threshold1, slows by divisor1 in 1, and holds at threshold3 in 4. State 2
     * does the same through threshold2 and divisor2 into 3. State 5 keeps moving while pinning or
     * fading, 6 stops, and 7 captures the display position before moving to 8.
     */
    private byte state;
    private int threshold3;
    private float threshold2;
    private float threshold1;
    private float velocity;
    private int divisor1;
    private int divisor2;
    private float speed;
    /**
     * Position is a percentage and displayPosition the matching pixel offset, e.g. totalLength 600
     * and position 25 give 150.
     */
    private float position;
    private float bufferProgress;
    private float fadeValue;
    private int alpha;
    private float fadeSpeed;
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private long lastTime;
    private boolean stopOnEnd;
    private int totalLength;
    private long stateStartTime;
    private float displayPosition;
    private int startValue;
    private int stepCounter;
    private float startPosition;
    private float displayBuffer;
    private TriggerListener callback;

    public void setMaxValue(int maxValue) {
        totalLength = maxValue;
    }

    public int getPosition() {
        return (int) position;
    }

    public int getBufferPosition() {
        return (int) displayBuffer;
    }

    public byte getState() {
        return state;
    }

    public float getDisplayPosition() {
        return displayPosition;
    }

    public int getAlpha() {
        return alpha;
    }

    public void restart() {
        // state 6 stops the frame loop in updateFrame()
        state = 6;

        position = startValue;
        fadeValue = (int) (position * totalLength / 100.0f);
        alpha = 255;
        stateStartTime = System.currentTimeMillis();
    }

    protected void updateFrame() {
        float time;
        // In state 6 nothing is rescheduled, so the loop ends, though the view is still
        // invalidated once.
        if (state != 6) {
            long now = System.currentTimeMillis();
            // Reaching 100 restarts from any state and notifies the callback before the state
            // switch runs.
            if (position >= 100) {
                restart();
                if (callback != null) {
                    callback.onTrigger();
                }
            } else {
                switch (state) {
                    case 0:
                        // clampDelta caps the step at 30 ms, so a 500 ms stall advances only as
                        // far as 30 ms would. stateStartTime then serves as the previous frame's
                        // time.
                        time = clampDelta(now - stateStartTime);
                        position += time * velocity;
                        stateStartTime = now;
                        if (position >= threshold1) {
                            stateStartTime = now;
                            state = 1;
                            // E.g. velocity 0.05 per ms with divisor1 5 becomes 0.01 per ms after
                            // threshold1.
                            velocity = velocity / divisor1;
                        }
                        displayPosition = totalLength * position / 100.0f;
                        break;
                    case 1:
                        time = clampDelta(now - stateStartTime);
                        position += time * velocity;
                        stateStartTime = now;
                        if (position >= threshold3) {
                            stateStartTime = now;
                            state = 4;
                            // Snapping to threshold3 hides the overshoot of the last step before
                            // holding in state 4.
                            position = threshold3;
                            velocity = 0;
                        }
                        displayPosition = totalLength * position / 100.0f;
                        break;
                    case 2:
                        time = clampDelta(now - stateStartTime);
                        position += time * velocity;
                        stateStartTime = now;
                        if (position >= threshold2) {
                            stateStartTime = now;
                            state = 3;
                            velocity = velocity / divisor2;
                        }
                        displayPosition = totalLength * position / 100.0f;
                        break;
                    case 3:
                        time = clampDelta(now - stateStartTime);
                        position += time * velocity;
                        stateStartTime = now;
                        if (position >= threshold3) {
                            stateStartTime = now;
                            state = 4;
                            velocity = 0;
                        }
                        displayPosition = totalLength * position / 100.0f;
                        break;
                    case 4:
                        displayPosition = totalLength * position / 100.0f;
                        break;
                    case 5:
                        time = clampDelta(now - stateStartTime);
                        position += time * velocity;
                        stateStartTime = now;
                        displayPosition = totalLength * position / 100.0f;
                        if (stopOnEnd) {
                            // With stopOnEnd, the drawn bar stays at full length while position
                            // keeps rising until the 100 check restarts it.
                            if (displayPosition >= totalLength) {
                                displayPosition = totalLength;
                            }
                        } else {
                            // Alpha falls by elapsed time times fadeSpeed, truncated per frame; at
                            // 20 ms and fadeSpeed 2 it drops 40 per frame, reaching 0 in 7 frames
                            // from 255.
                            alpha -= (int) (time * fadeSpeed);
                            if (alpha <= 0) {
                                restart();
                                // restart sets alpha to 255, so it is forced back to 0 to keep the
                                // last frame invisible.
                                alpha = 0;
                                if (callback != null) {
                                    callback.onTrigger();
                                }
                            }
                        }
                        break;
                    case 7:
                        state = 8;
                        stepCounter = 0;
                        startPosition = displayPosition;
                        break;
                    case 8:
                        // Interpolates from the captured position to the full length as
                        // stepCounter goes 0 to 100, e.g. start 200, length 600 and step 50 give
                        // 400.
                        displayPosition = startPosition + ((totalLength - startPosition) * stepCounter / 100);
                        break;
                }
            }
            // The buffer advances by speed per millisecond whatever the state, timed against
            // lastTime.
            time = clampDelta(now - lastTime);
            bufferProgress += time * speed;
            displayBuffer = bufferProgress * totalLength / 100;
            // When the buffer gets more than 10 points ahead of position it jumps back 60 behind,
            // e.g. position 70 and buffer 81 give 10.
            if (bufferProgress > position + 10) {
                this.bufferProgress = position + -60;
            }
            // Removing first keeps at most one pending frame message, even when updateFrame is
            // also called directly.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, refreshInterval);
        }
        if (progressView != null) {
            progressView.invalidate();
        }
    }

    private long clampDelta(long time) {
        if (time > 30) {
            return 30;
        }
        return time;
    }

    public void setProgressView(ProgressBarView progressBarView) {
        progressView = progressBarView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 100 drives frames; other messages are left unhandled.
        switch (msg.what) {
            case 100:
                updateFrame();
                return true;
        }
        return false;
    }
}
