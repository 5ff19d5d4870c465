/*
 * A RecyclerView that records its first non-zero size and, on each later size change, tells a
 * listener whether the new size equals that first one. It can also smooth-scroll, after a short
 * delay, to the last index given by ImageGameCounter.
 */
package com.tencent.ai.dobby.main.ui.mainrecycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tencent.ai.dobby.main.ui.data.ImageGameCounter;

public class MainRecyclerView extends RecyclerView{

    /**
     * First recorded size; zero in either field means nothing has been recorded yet.
     */
    private int savedWidth;
    private int savedHeight;

    private SizeChangeListener sizeChangeListener;

    public MainRecyclerView(Context context) {
        super(context);
    }

    public MainRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int count= ImageGameCounter.getCount() - 1;
        // Example: the first change to 1080x1920 is only recorded, with no callback; a later
        // 1080x1200 reports false, and a return to 1080x1920 reports true.
        if (sizeChangeListener != null && savedWidth != 0 && savedHeight != 0) {
            if (w == savedWidth && h == savedHeight) {
                sizeChangeListener.onSizeMatch(true);
            } else {
                sizeChangeListener.onSizeMatch(false);
            }
        }
        // Recorded once; later sizes never overwrite it unless a saved dimension is still zero.
        if (savedWidth == 0 || savedHeight == 0) {
            savedWidth = w;
            savedHeight = h;
        }


    }

    public void scrollToLastItem() {
        // Delayed 50 ms before scrolling.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int lastItemIndex = ImageGameCounter.getCount() - 1;
                // An index above zero needs a count of at least two, so a single item (index 0) or
                // none causes no scroll.
                if (lastItemIndex > 0) {
                    smoothScrollToPosition(lastItemIndex);
                }
            }
        }, 50);

    }



    public interface SizeChangeListener {
        void onSizeMatch(boolean isMatch);
    }
}
