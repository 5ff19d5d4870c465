/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks: every event is fed
 * to a gesture detector, whose callbacks find the child view under the touch point and report it
 * with its adapter position. It only watches events and never intercepts them, so scrolling and
 * the rows' own touch handling go on as normal.
 */
package com.tencent.ai.dobby.fragment.device;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    /**
     * May be null, in which case gestures are still detected but nothing is reported.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private GestureDetectorCompat gestureDetector;

    public RecyclerItemTouchListener(final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child !=null && RecyclerItemTouchListener.this.listener != null ) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION for a child
                    // whose adapter position is not known, such as one being removed, so listeners
                    // should check for it.
                    RecyclerItemTouchListener.this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }

                // Returning true only tells the detector the tap was handled; it does not stop the
                // event reaching the RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null && RecyclerItemTouchListener.this.listener != null) {
                    RecyclerItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
