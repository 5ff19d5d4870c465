/*
 * A ListView that never scrolls itself. It measures tall enough to lay out every row and drops
 * move events, so an enclosing container can do the scrolling. A touch that ends on a different
 * row from where it began is swallowed, so no row receives a click.
 */
package com.tencent.ai.dobby.cardlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {
    private int downPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Never scrolling, the list is as tall as all its rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit the remaining bits.
        // With AT_MOST and this large bound, the list measures every row instead of only those
        // that fit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Disable the scroll and prevent children item response click event when scrolling this list view
        boolean result = true;
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the row under the finger, or INVALID_POSITION if none, for the check
                // when the touch ends.
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                result = super.dispatchTouchEvent(ev);
                break;
            // Move events are consumed without being passed on, so the list never scrolls and
            // result stays true.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // For example, a press on row 2 lifted over row 4 clears the pressed highlight and
                // returns without dispatching, so row 2 gets no click.
                if (pointToPosition((int) ev.getX(), (int) ev.getY()) != downPosition) {
                    setPressed(false);
                    invalidate();
                    return result;
                }
                super.dispatchTouchEvent(ev);
                result = super.dispatchTouchEvent(ev);
                break;
            default:
                result = super.dispatchTouchEvent(ev);
                break;
        }
        return result;
    }
}
