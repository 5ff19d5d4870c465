/*
 * Animates three dots in a row, drawing one at the big size and two at the small size, and moves
 * the big one back and forth every 400 ms. Each onDraw while running draws the dots, steps the
 * active dot once enough time has passed, and requests the next frame, so the loop drives itself
 * until stop() or detaching clears running. start() resets to the first dot and requests a redraw
 * to restart the loop.
 */
package com.tencent.ai.dobby.main.ui.game.guessimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.ui.base.ViewUtils;
import com.tencent.ai.dobby.main.utils.DimenUtils;

public class GameLoadingPointAnimationView extends View {

    /**
     * Index, 0 to 2, of the dot drawn at the big size.
     */
    int activePoint = 0;

    boolean ascending = true;

    Paint paint;

    /**
     * -1 means no frame has been timed yet; the first drawn frame only records the time.
     */
    long lastFrameTime = -1;

    int bigPointSize, smallPointSize, pointMargin;

    /**
     * Starts true, so the loop begins on the first draw even without start().
     */
    boolean running = true;

    public GameLoadingPointAnimationView(Context context) {
        super(context);
        init();
    }

    public GameLoadingPointAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        bigPointSize = DimenUtils.getDimension(getContext(), R.dimen.game_loading_point_size_big);
        smallPointSize = DimenUtils.getDimension(getContext(), R.dimen.game_loading_point_size_small);
        pointMargin = DimenUtils.getDimension(getContext(), R.dimen.game_loading_point_margin);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF273751);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void start() {
        running = true;
        activePoint = 0;
        ascending = true;
        ViewUtils.postInvalidateOnAnimation(this);
    }

    public void stop() {
        running = false;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onDraw(Canvas canvas) {
        if(running) {
            // ptr is each dot's centre x: half the big size for the first, then one big size plus
            // the margin per dot. With big 20 and margin 10 the centres are 10, 40 and 70.
            int ptr = bigPointSize / 2;
            int cy = getHeight() / 2;
            for (int i = 0; i < 3; i++) {
                int radius = i == activePoint ? bigPointSize / 2 : smallPointSize / 2;
                canvas.drawCircle(ptr, cy, radius, paint);
                ptr += bigPointSize + pointMargin;
            }

            if (lastFrameTime == -1) {
                lastFrameTime = System.currentTimeMillis();
            } else {
                long now = System.currentTimeMillis();
                // Frames arrive at display rate, so a step can land a little after 400 ms but
                // never before.
                if (now - lastFrameTime >= 400) {
                    // The active dot runs 0, 1, 2, 1, 0, 1, 2 and so on: going past 2 turns back
                    // to 1, going below 0 turns up to 1, so an end dot is never shown twice in a
                    // row.
                    if (ascending) {
                        activePoint++;
                        if (activePoint >= 3) {
                            activePoint = 1;
                            ascending = false;
                        }
                    } else {
                        activePoint--;
                        if (activePoint < 0) {
                            activePoint = 1;
                            ascending = true;
                        }
                    }
                    lastFrameTime = now;
                }
            }

            // The next frame is requested only while running, which is what ends the loop after
            // stop().
            ViewUtils.postInvalidateOnAnimation(this);
        }
    }

}
